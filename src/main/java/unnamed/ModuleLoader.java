/*
 * Pulls a byte payload from a content provider, caches it as a file in device-protected storage,
 * and returns a stream over that cached file. openVerifiedStream drives the flow: it records the
 * context in AppContextHolder, requires one of two configured version strings to pass
 * isVersionAtLeast, and requires a package's signature digest to match either an entry in
 * TRUSTED_HASHES or a single expected hash. It then reads the provider payload into memory and
 * rewrites it through saveStream only when the file is missing or its digest differs from the one
 * kept in PrefsStore, before openStoredStream opens the file. The remaining methods are path, hex
 * and digest helpers shared by these steps.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * モジュールのロードと保存を管理するクラス。
 * セキュリティチェック、バージョンチェック、ストリームの取得・保存処理を行う。
 */
public class ModuleLoader {
    // コンテンツURI
    public static final Uri CONTENT_URI = Uri.parse(StringDecoder._se_v1("").intern());

    // 信頼できる署名ハッシュリスト
    public static final String[] TRUSTED_HASHES = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    /**
     * 指定ディレクトリが存在しないなら作成する。
     * @param directoryPath 作成するディレクトリのパス
     * @return 1: 既存, 0: 新規作成成功, -1: 作成失敗
     */
    public static int ensureDirectory(String directoryPath) {
        // A null or empty path is reported as -1, the same code as a failed mkdirs, so callers
        // cannot tell the two apart.
        if (TextUtils.isEmpty(directoryPath)) return -1;
        File dir = new File(directoryPath);
        String tag = StringDecoder._se_v1("").intern();
        // Any existing path returns 1, even a regular file; only an absent path reaches mkdirs,
        // which also creates missing parent directories.
        if (dir.exists()) {
            Logger3.warn(tag, StringDecoder._se_v1("").intern());
            return 1;
        }
        if (dir.mkdirs()) {
            Logger3.debug(tag, StringDecoder._se_v1("").intern());
            return 0;
        }
        Logger3.error(tag, StringDecoder._se_v1("").intern());
        return -1;
    }

    /**
     * ストレージ上の保存パスを取得する。
     */
    public static String getStoragePath(Context context) {
        // Device-protected storage can be read before the user unlocks the device, so the cached
        // file is reachable early in boot.
        String basePath = String.valueOf(context.createDeviceProtectedStorageContext().getFilesDir());
        return basePath + File.separator + StringDecoder._se_v1("").intern();
    }

    /**
     * バイト列を16進文字列に変換。
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return "";
        StringBuilder hexBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff"; a one-digit result such as "a" for 10 gets a leading '0', so every
            // byte yields exactly two characters.
            String cur = Integer.toHexString(b & 0xFF);
            if (cur.length() == 1) hexBuilder.append('0');
            hexBuilder.append(cur);
        }
        return hexBuilder.toString();
    }

    /**
     * 入力ストリームとコンテキストを受け取り、ストレージに保存する。
     */
    public static void saveStream(InputStream inputStream, Context context) {
        String tag = StringDecoder._se_v1("").intern();

        // Returns without writing anything, and the caller gets no signal that nothing was saved.
        if (inputStream == null || context == null) return;

        String storagePath = getStoragePath(context);
        File dirFile = new File(storagePath);
        // The result of ensureDirectory is not checked; if the directory cannot be created,
        // opening the output file throws and the catch below handles it.
        if (!dirFile.exists()) ensureDirectory(storagePath);

        File modulePathFile = new File(storagePath, StringDecoder._se_v1("").intern());
        // Deleting first means a failed write leaves no file rather than stale content, and
        // isStoredFilePresent then reports the file as absent.
        if (modulePathFile.exists()) modulePathFile.delete();

        OutputStream outputStream = null;
        try {
            Logger3.info(tag, StringDecoder._se_v1("").intern());
            outputStream = new FileOutputStream(modulePathFile);
            byte[] buffer = new byte[2048];
            int len;
            // Copies in 2048-byte chunks until read returns -1; only the output stream is closed
            // here, and the input stream stays with the caller.
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Logger3.error(tag, StringDecoder._se_v1("").intern());
            // Removes the partial file so openStoredStream never opens a truncated copy.
            modulePathFile.delete();
        } finally {
            IoUtils4.closeOutputStream(outputStream);
        }
    }

    /**
     * 指定されたパッケージ名の署名情報を取得する。
     * @param context コンテキスト
     * @param packageName 対象パッケージ名
     * @return 署名バイト列（取得失敗時は空配列）
     */
    public static byte[] getPackageSignature(Context context, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return new byte[0];
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) return new byte[0];
            // GET_SIGNATURES fills PackageInfo.signatures, and only the first entry is used.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pi == null) return new byte[0];
            // A null or empty signatures array throws here, and the generic handler below turns
            // that into the empty result.
            return pi.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(tag, StringDecoder._se_v1("").intern() + nnfe.getMessage());
        } catch (Exception ex) {
            Log.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
        }
        return new byte[0];
    }

    /**
     * 保存ファイルの完全なパスを取得。
     */
    public static String getFilePath(Context context) {
        return getStoragePath(context) + File.separator + StringDecoder._se_v1("").intern();
    }

    /**
     * バイト配列のハッシュを計算。
     * @param data ハッシュ対象データ
     * @return 16進形式のハッシュ文字列
     */
    public static String computeHash(byte[] data) {
        // Null yields "", but an empty array is still digested, unlike digestHex, which returns ""
        // for both.
        if (data == null) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(data);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger3.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            );
            return "";
        }
    }

    /**
     * 署名が一致しているかをチェックする。
     * @return true: 署名一致, false: 不一致
     */
    public static boolean verifySignature(Context context, String packageName) {
        byte[] signature = getPackageSignature(context, packageName);
        String signatureHash = digestHex(signature);
        // The comparison ignores case, so an upper-case expected hash still matches the lower-case
        // output of toHexString.
        return StringDecoder._se_v1("").intern().equalsIgnoreCase(signatureHash);
    }

    /**
     * バージョンが最小要件を満たしているか判定する。
     * @param desiredVersion 判定対象のバージョン文字列
     * @return true: 満たしている, false: 満たしていない
     */
    public static boolean isVersionAtLeast(String desiredVersion) {
        if (TextUtils.isEmpty(desiredVersion)) return false;

        String log = StringDecoder._se_v1("").intern() + desiredVersion;
        String tag = StringDecoder._se_v1("").intern();
        Logger3.info(tag, log);

        String separator = StringDecoder._se_v1("").intern();
        String minVersion = StringDecoder._se_v1("").intern();
        String[] target = desiredVersion.split(separator);
        String[] min = minVersion.split(separator);

        int targetLen = target.length;
        int minLen = min.length;
        // Parts are compared up to the longer list, and missing parts count as 0, so target parts
        // 2, 1 against minimum parts 2, 1, 0 compare equal at every index and fall through to
        // true.
        int maxLen = Math.max(targetLen, minLen);

        for (int i = 0; i < maxLen; i++) {
            try {
                int targetPart = (i < targetLen) ? Integer.parseInt(target[i]) : 0;
                int minPart = (i < minLen) ? Integer.parseInt(min[i]) : 0;

                // The first differing part decides: target parts 3, 0 against minimum parts 2, 9
                // return true at index 0 because 3 > 2.
                if (targetPart < minPart) return false;
                if (targetPart > minPart) return true;
            } catch (Exception ex) {
                Logger3.error(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
                // A non-numeric part ends the comparison, and it passes only when the index is
                // already past every minimum part, meaning all of those matched equal earlier
                // parts.
                return (i >= minLen);
            }
        }
        // All parts are equal, so a version identical to the minimum passes.
        return true;
    }

    /**
     * バイト列のハッシュを計算し、16進文字列を取得。
     */
    public static String digestHex(byte[] data) {
        String result = "";
        if (data == null || data.length == 0) {
            return result;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            // If the algorithm is unavailable, result stays "", the same value returned for empty
            // input.
            byte[] digested = digest.digest(data);
            result = toHexString(digested);
        } catch (NoSuchAlgorithmException e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.e(StringDecoder._se_v1("").intern(), errorMessage);
        }
        return result;
    }

    /**
     * 保存先にファイルが存在しているか確認。
     */
    public static boolean isStoredFilePresent(Context context) {
        String path = getStoragePath(context) + File.separator + StringDecoder._se_v1("").intern();
        return new File(path).exists();
    }

    /**
     * 指定パッケージ名の署名が信頼できるかチェック。
     */
    public static boolean isTrustedSignature(Context context, String packageName) {
        byte[] sig = getPackageSignature(context, packageName);
        for (String trusted : TRUSTED_HASHES) {
            // Passes as soon as the digest matches any trusted entry, ignoring case.
            if (trusted.equalsIgnoreCase(digestHex(sig))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 検証済みストリームを取得する。
     * @param sourceContext 呼び出し元のコンテキスト
     * @return 検証済みストリーム。条件未達時はnull
     */
    public static synchronized InputStream openVerifiedStream(Context sourceContext) {
        // Synchronized on the class, so concurrent callers cannot interleave writes to the cached
        // file and the stored hash.
        Logger3.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // A null argument falls back to whatever context AppContextHolder kept from an earlier
        // call.
        if (sourceContext != null) {
            AppContextHolder.setContext(sourceContext);
        }

        Context context = AppContextHolder.getContext();
        if (context == null) {
            Logger3.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }

        // バージョンチェック
        if (!isVersionAtLeast(ConfigReader.get(StringDecoder._se_v1("").intern())) &&
                !isVersionAtLeast(ConfigReader.get(StringDecoder._se_v1("").intern()))) {
            // Reached only when both configured versions fail, so either one passing is enough to
            // continue.
            String errorMessage = StringDecoder._se_v1("").intern()
                    + ConfigReader.get(StringDecoder._se_v1("").intern());
            Logger3.error(StringDecoder._se_v1("").intern(), errorMessage);
            return null;
        }

        // 署名チェック
        if (!isTrustedSignature(context, StringDecoder._se_v1("").intern()) &&
                !verifySignature(context, StringDecoder._se_v1("").intern())) {
            // Reached only when both checks fail, so either the trusted list or the single
            // expected hash lets loading proceed.
            Logger3.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }

        // コンテントURIから取得
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream ininputStream = null;
        ByteArrayInputStream outStream = null;
        try {
            ininputStream = context.getContentResolver().openInputStream(
                    Uri.withAppendedPath(CONTENT_URI, StringDecoder._se_v1("").intern())
            );

            byte[] temp = new byte[1024];
            int readLen;
            // Buffers the whole provider payload in 1024-byte chunks; a null stream from
            // openInputStream throws here and is handled by the catch below.
            while ((readLen = ininputStream.read(temp)) > -1) {
                buffer.write(temp, 0, readLen);
            }
            buffer.flush();
            // A second in-memory copy feeds saveStream, and the digest is taken over the same
            // bytes.
            outStream = new ByteArrayInputStream(buffer.toByteArray());

            // ハッシュ比較に基づき保存判断
            String storedVersion = PrefsStore.getString(StringDecoder._se_v1("").intern(), "", context);
            String currentVersionHash = computeHash(buffer.toByteArray());

            // The file is rewritten when it is missing or when the payload digest differs from the
            // last stored one; on a first run the stored value defaults to "", so any non-empty
            // digest triggers a save.
            if (!isStoredFilePresent(context) || !storedVersion.equals(currentVersionHash)) {
                Logger3.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                saveStream(outStream, context);
                // The hash is stored even if saveStream failed and deleted the file; the next call
                // sees no file and writes it again.
                PrefsStore.putString(StringDecoder._se_v1("").intern(), currentVersionHash, context);
            } else {
                Logger3.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            // Any failure while fetching still falls through to opening whatever file is already
            // cached, so an older copy can be returned.
            Logger3.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } finally {
            IoUtils4.closeInputStream(ininputStream);
            IoUtils4.closeOutputStream(buffer);
            IoUtils4.closeInputStream(outStream);
        }

        // Returns null when no cached file exists, whether fetching failed or was skipped.
        return openStoredStream(context);
    }

    /**
     * 保存済みファイルを開く。
     */
    public static InputStream openStoredStream(Context context) {
        if (!isStoredFilePresent(context)) return null;
        String tag = StringDecoder._se_v1("").intern();
        Logger3.info(tag, StringDecoder._se_v1("").intern());
        try {
            // The caller owns the returned FileInputStream and must close it.
            return new FileInputStream(getFilePath(context));
        } catch (FileNotFoundException e) {
            Logger3.error(tag, StringDecoder._se_v1("").intern());
            return null;
        }
    }
}
