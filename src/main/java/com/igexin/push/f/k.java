/*
 * Keeps the push client's identity data and start records in small files. a() encrypts identity
 * fields from PushConfig with Rc4Cipher and writes them to the identity file. b(), d() and
 * readEndpoint decrypt that file and pick values by their position after a split; b(String) and
 * c(String) read files of the same kind that belong to other installed packages. A plain-text
 * record file in the app's files directory collects timestamps from the throttled b(Context); h()
 * turns it into log lines, and g() empties it. Every write to and read of that record file goes
 * through recordFileLock.
 */
package com.igexin.push.f;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.PrefsStore;
import com.igexin.base64.TaskExecutor;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.prefs.FilePropertyStore;
import com.igexin.push.task.DatabaseTask;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class k {
    private static final String a_4 = "";
    private static final String c_3 = "";
    private static String d_3 = "";
    /**
     * Guards the record file so that appends, truncation and the whole-file read in h() do not
     * interleave. It only serialises threads inside this process.
     */
    private static final Object recordFileLock = new Object();

    /**
     * Replaces the whole identity file, because the stream opens without append. The readers in
     * this class depend on the order of fields built here.
     */
    public static void a() {
        String delimiter = StringDecoder._se_v1("").intern();
        FileOutputStream outputStream = null;
        try {
            File file = new File(PushConfig.identityFile);
            // If the file is missing and cannot be created, the method logs and returns without
            // writing anything.
            if (!file.exists() && !file.createNewFile()) {
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString()).append(StringDecoder._se_v1("").intern()).toString());
                return;
            }
            outputStream = new FileOutputStream(PushConfig.identityFile);
            // The fields are an opening prefix, then the header joined directly to the client id,
            // then the endpoint, the session id and a cached device string, separated by the same
            // delimiter.
            StringBuilder content = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(PushConfig.identityHeader)
                    .append(PushConfig.clientId)
                    .append(delimiter)
                    .append(PushConfig.endpoint)
                    .append(delimiter)
                    .append(PushConfig.sessionId)
                    .append(delimiter);
            content.append(DeviceInfoUtils.getCachedStringE());
            // getBytes() uses the platform default charset. The readers decrypt with the same
            // PushConfig.cryptoKey, so changing the key makes files that already exist unreadable
            // to them.
            outputStream.write(Rc4Cipher.crypt(content.toString().getBytes(), PushConfig.cryptoKey));
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Delegates to writeStartRecord, which does nothing when context or content is null.
     */
    public static void a(Context context, String content) {
        writeStartRecord(context, content);
    }

    /**
     * Writes the bytes to path, either truncating or appending. Every failure is swallowed, so the
     * caller cannot tell whether anything reached disk. A missing parent directory, for example,
     * just leaves nothing written.
     */
    public static void a(byte[] data, String path, boolean append) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            outputStream = new FileOutputStream(file, append);
            outputStream.write(data);
        } catch (Exception ignored) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * parseBoolean returns false for null or for any text other than "true", so a missing property
     * counts as off. The result is true only when that property is not "true" and the
     * SdkInitSwitch is also off.
     */
    public static boolean a(Context context) {
        FilePropertyStore store = FilePropertyStore.getInstance();
        boolean fallbackOff = !Boolean.parseBoolean(store.get(StringDecoder._se_v1("").intern()));
        return fallbackOff && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Returns the whole file as bytes, or null when the file is absent or a read fails. An empty
     * file gives a zero-length array, not null.
     */
    public static byte[] a(String path) {
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(path).append(StringDecoder._se_v1("").intern()).toString());
            return null;
        }
        byte[] buffer = new byte[1024];
        byte[] result = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(path);
            outputStream = new ByteArrayOutputStream();
            int read;
            // Reads in 1024-byte chunks until read() reports end of stream with -1.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            result = outputStream.toByteArray();
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
        return result;
    }

    /**
     * Decrypts the identity file and returns its third split field. The result is null when the
     * file is missing, when there are fewer than three fields, when the field equals a fixed
     * sentinel, or when any exception occurs.
     */
    public static String b() {
        String stored;
        try {
            byte[] content = a(PushConfig.identityFile);
            if (content == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] parts = new String(Rc4Cipher.decrypt(content, PushConfig.cryptoKey)).split(StringDecoder._se_v1("").intern());
            // For example, decrypted text that splits into four parts gives parts[2]. Text that
            // splits into only two parts gives null.
            stored = parts.length > 2 ? parts[2] : null;
            if (stored != null && stored.equals(StringDecoder._se_v1("").intern())) {
                stored = null;
            }
        } catch (Exception e) {
            stored = null;
        }
        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(stored)));
        return stored;
    }

    /**
     * Collects values from the identity-style files of other installed packages found in dirPath.
     * It returns null when the directory is missing or anything throws, and an empty list when
     * listFiles() gives null.
     */
    public static List<JSONObject> b(String dirPath) {
        List<JSONObject> results = new ArrayList<>();
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return null;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return results;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // A file is accepted only if its name contains a marker at a position after the
                // first character and it is not one of four excluded names.
                if (file != null && file.isFile() && file.getName().indexOf(StringDecoder._se_v1("").intern()) > 0 &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern()) &&
                        !file.getName().equals(StringDecoder._se_v1("").intern())) {
                    file.getName();
                    // The file name minus its three-character suffix is a package name
                    String pkgName = file.getName().substring(0, file.getName().length() - 3);
                    // Packages that are not installed are skipped, and so is this app's own
                    // package, so only other apps' files contribute.
                    if (isInstalled(pkgName) && !PushConfig.context.getPackageName().equals(pkgName)) {
                        byte[] content = null;
                        FileInputStream inputStream = null;
                        ByteArrayOutputStream outputStream = null;
                        try {
                            inputStream = new FileInputStream(file);
                            outputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            content = outputStream.toByteArray();
                        } catch (Exception e) {
                            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(pkgName).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                        } finally {
                            // These close() calls can throw IOException. That exception reaches
                            // the outer Throwable handler and makes the whole method return null,
                            // not a partial list.
                            if (inputStream != null) inputStream.close();
                            if (outputStream != null) outputStream.close();
                        }
                        if (content == null) {
                            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(pkgName).append(StringDecoder._se_v1("").intern()).toString());
                        } else {
                            // Other apps' files are decrypted with this app's own cryptoKey. If
                            // the result splits into fewer than three parts, the file is silently
                            // left out.
                            String[] parts = new String(Rc4Cipher.decrypt(content, PushConfig.cryptoKey)).split(StringDecoder._se_v1("").intern());
                            if (parts.length > 2) {
                                try {
                                    JSONObject info = new JSONObject();
                                    // Each JSON object stores the third field and the second field
                                    // under two fixed keys. An exception from put drops only that
                                    // entry.
                                    info.put(StringDecoder._se_v1("").intern(), parts[2]);
                                    info.put(StringDecoder._se_v1("").intern(), parts[1]);
                                    results.add(info);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return results;
    }

    /**
     * Records a start timestamp at most once per second, and only when reporting is enabled. In
     * the other two cases it only logs.
     */
    public static void b(Context context) {
        long timestamp;
        if (!SdkConfig.reportEnabled) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
        } else if ((timestamp = System.currentTimeMillis()) - PushConfig.lastStartRecordTime < 1000) {
            // Throttle: at most one record per second
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
        } else {
            // The time is stored before the asynchronous write starts, so quick repeat calls are
            // dropped. For example, if the last record was at 10000 ms, a call at 10500 ms is
            // dropped (500 is less than 1000) and a call at 11000 ms is recorded.
            PushConfig.lastStartRecordTime = timestamp;
            // Once the SDK is initialized, the write goes to the shared TaskExecutor. Before that,
            // a new thread is started for each recorded call.
            if (PushConfig.initialized) {
                TaskExecutor.getInstance().submitTaskOrRun(new DatabaseTask() {
                    @Override
                    public final void execute() {
                        k.a(context, String.valueOf(timestamp));
                    }
                }, false, true);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        k.a(context, String.valueOf(timestamp));
                    }
                }).start();
            }
        }
    }

    /**
     * Builds the record file path from the app's files directory and a fixed suffix. The lock is
     * taken only around the file write.
     */
    private static void writeStartRecord(Context context, String content) {
        if (context != null && content != null) {
            String filePath = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
            synchronized (recordFileLock) {
                // Empty content truncates the file; anything else is appended
                if (content.length() == 0) {
                    a(content.getBytes(), filePath, false);
                    return;
                }
                // Each appended record ends with a terminator. h() relies on that terminator when
                // it strips the last one and splits the content.
                String fullContent = content + StringDecoder._se_v1("").intern();
                a(fullContent.getBytes(), filePath, true);
            }
        }
    }

    /**
     * Returns the device id file decoded with a named charset. It returns null when the file is
     * missing or when decoding or reading throws.
     */
    public static String c() {
        String content = null;
        String tag = StringDecoder._se_v1("").intern();
        try {
            LogUtil.log(new StringBuilder(tag).append(PushConfig.deviceIdFile).toString());
            byte[] data = a(PushConfig.deviceIdFile);
            if (data == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
            } else {
                content = new String(data, StringDecoder._se_v1("").intern());
                LogUtil.log(StringDecoder._se_v1("").intern().concat(content));
            }
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(tag).append(e.toString()).toString());
        }
        return content;
    }

    public static String c(Context context) {
        // Concatenating a null from getExternalFilesDir (for example, when external storage is
        // unavailable) produces the text "null" followed by the suffix.
        return context.getExternalFilesDir(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern();
    }

    /**
     * Reads another package's file, whose path is built from a prefix, the package name and a
     * suffix. It returns the file's fourth field, or null if the file is absent, no key yields
     * valid text, there are too few fields, the field equals the sentinel, or anything throws.
     */
    public static String c(String packageName) {
        String field = null;
        try {
            byte[] content = a(new StringBuilder(StringDecoder._se_v1("").intern()).append(packageName).append(StringDecoder._se_v1("").intern()).toString());
            if (content == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String persistedKey = PrefsStore.digest(StringDecoder._se_v1("").intern());
            String fallbackKey = PrefsStore.digest("");
            // The seed-derived key is tried first only when a persisted digest exists, it matches
            // either the current key or the digest of the empty string, and a device seed is set.
            // If PushConfig.cryptoKey is null, this line throws and the method returns null.
            if (persistedKey != null && (persistedKey.equals(PushConfig.cryptoKey) || PushConfig.cryptoKey.equals(fallbackKey)) && !TextUtils.isEmpty(PushConfig.deviceSeed)) {
                keys.add(PrefsStore.digest(PushConfig.deviceSeed));
            }
            keys.add(PushConfig.cryptoKey);
            keys.add(fallbackKey);
            keys.add(PrefsStore.digest(StringDecoder._se_v1("").intern()));
            keys.add(persistedKey);
            // The cached device string adds one more candidate key, but only when it is not empty.
            // Duplicate keys in the list are simply tried again.
            String cachedKey = DeviceInfoUtils.getCachedStringE();
            if (!TextUtils.isEmpty(cachedKey)) {
                keys.add(PrefsStore.digest(cachedKey));
            }
            String validPattern = StringDecoder._se_v1("").intern();
            String[] parts = null;
            // Try each candidate key until the decrypted text has the expected format
            Iterator<String> it = keys.iterator();
            // Keys are tried in list order, and the first decryption that matches validPattern is
            // the one split. If none matches, parts stays null.
            while (it.hasNext()) {
                String key = it.next();
                String decrypted = new String(Rc4Cipher.decrypt(content, key));
                if (Pattern.matches(validPattern, decrypted)) {
                    parts = decrypted.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }
            if (parts != null && parts.length > 3) {
                field = parts[3];
                if (field != null && field.equals(StringDecoder._se_v1("").intern())) {
                    field = null;
                }
            }
        } catch (Exception ignored) {
        }
        return field;
    }

    /**
     * Parses a long from the decrypted identity file. It returns 0 when the file is missing or on
     * any failure, including text too short for the substring or text that is not a number.
     */
    public static long d() {
        long result = 0L;
        try {
            byte[] content = a(PushConfig.identityFile);
            if (content == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return 0L;
            }
            String decrypted = new String(Rc4Cipher.decrypt(content, PushConfig.cryptoKey));
            String timestampStr;
            // The start offset depends on a marker: 7 characters when the marker is present, 20
            // when it is not. For example, with offset 7, the text "abcdefg12345" followed by the
            // end marker gives 12345.
            if (decrypted.contains(StringDecoder._se_v1("").intern())) {
                timestampStr = decrypted.substring(7);
            } else {
                timestampStr = decrypted.substring(20);
            }
            // Only the text before the first end marker is kept. Without the marker, the whole
            // rest of the string is parsed.
            int idx = timestampStr.indexOf(StringDecoder._se_v1("").intern());
            if (idx >= 0) {
                timestampStr = timestampStr.substring(0, idx);
            }
            result = Long.parseLong(timestampStr);
            if (result == 0) {
                result = 0L;
            }
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }
        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(result)));
        return result;
    }

    /**
     * Joins the current formatted date, the session id, the endpoint, a fixed value and the label
     * with one separator. Creating a new SimpleDateFormat on each call avoids sharing that
     * non-thread-safe formatter.
     */
    private static String d(String label) {
        SimpleDateFormat datetimeFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String dateStr = datetimeFormat.format(new Date());
        String separator = StringDecoder._se_v1("").intern();
        return dateStr + separator + PushConfig.sessionId + separator + PushConfig.endpoint + separator + StringDecoder._se_v1("").intern() + separator + label;
    }

    /**
     * Writes the device id to its file, encoded with the named charset, replacing any earlier
     * content. It returns at once when the id is null.
     */
    public static void e() {
        String content = StringDecoder._se_v1("").intern();
        if (PushConfig.deviceId == null) {
            return;
        }
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.deviceIdFile).toString());
        FileOutputStream outputStream = null;
        // The lock object is created inside this call, so it is not shared with other calls of
        // e().
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(PushConfig.deviceIdFile);
                // The early return still runs the finally block, which releases the write lock
                // taken just above.
                if (!file.exists() && !file.createNewFile()) {
                    LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString()).append(StringDecoder._se_v1("").intern()).toString());
                    return;
                }
                outputStream = new FileOutputStream(PushConfig.deviceIdFile);
                byte[] data = PushConfig.deviceId.getBytes(content);
                new String(data, content);
                outputStream.write(data);
            }
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * getPackageInfo throws for unknown package names, and that exception is turned into false.
     */
    private static boolean isInstalled(String packageName) {
        try {
            PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delegates to readEndpoint, which reads the file with the same decryption and split as b().
     */
    public static String f(String filePath) {
        return readEndpoint(filePath);
    }

    /**
     * Obscures the session id by XOR with the storage key, then saves it as Base64 in the property
     * store. XOR with the same key again gives the original back; for example, 0x41 ^ 0x0F = 0x4E,
     * and 0x4E ^ 0x0F = 0x41.
     */
    public static void f() {
        byte[] sessionBytes = PushConfig.sessionId.getBytes();
        byte[] keyBytes = PushConfig.storageKey;
        byte[] encoded = new byte[sessionBytes.length];
        // XOR with the key bytes, then store as Base64
        for (int idx = 0; idx < sessionBytes.length; idx++) {
            // storageKey must be at least as long as the session id bytes. Otherwise this line
            // throws ArrayIndexOutOfBoundsException, and nothing here catches it.
            encoded[idx] = (byte) (sessionBytes[idx] ^ keyBytes[idx]);
        }
        // Flag 0 is Base64.DEFAULT, which adds line breaks to long output.
        String base64 = Base64.encodeToString(encoded, 0);
        FilePropertyStore store = FilePropertyStore.getInstance();
        store.save(StringDecoder._se_v1("").intern(), base64);
    }

    /**
     * Returns the second split field of the decrypted file. A missing file or the sentinel gives
     * null, but fewer than three fields or an exception leave the initial empty string, so callers
     * can see either null or "".
     */
    private static String readEndpoint(String filePath) {
        String result = "";
        try {
            byte[] content = a(filePath);
            if (content == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] parts = new String(Rc4Cipher.decrypt(content, PushConfig.cryptoKey)).split(StringDecoder._se_v1("").intern());
            if (parts.length > 2) {
                result = parts[1];
                if (result != null && result.equals(StringDecoder._se_v1("").intern())) {
                    result = null;
                }
            }
        } catch (Exception ignored) {
        }
        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(result)));
        return result;
    }

    /**
     * Empties the record file, because writeStartRecord truncates when given empty content.
     */
    public static void g() {
        writeStartRecord(PushConfig.context, "");
    }

    /**
     * Turns the stored start timestamps into one log line each, or returns null when the file is
     * missing, empty or has been reset.
     */
    public static String h() {
        String logPath = PushConfig.context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        String result = null;
        try {
            byte[] data;
            synchronized (recordFileLock) {
                data = a(logPath);
            }
            if (data == null) {
                return null;
            }
            String content = new String(data);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            String delimiter = StringDecoder._se_v1("").intern();
            // Only one trailing character is removed, so this step assumes the terminator is a
            // single character.
            if (content.endsWith(delimiter)) {
                content = content.substring(0, content.length() - 1);
            }
            String[] records = content.split(StringDecoder._se_v1("").intern());
            // Discard the history once it holds over 300 records and the oldest is more than a week old
            if (records.length <= 300 || System.currentTimeMillis() - Long.parseLong(records[0]) <= 604800000) {
                StringBuilder sb = new StringBuilder();
                for (String record : records) {
                    // Each record must be a decimal millisecond value. A record that fails to
                    // parse throws, and the catch below clears the whole file.
                    Date parsedDate = new Date(Long.parseLong(record));
                    String dateStr = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(parsedDate);
                    String todayStr = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
                    String logEntry = todayStr + StringDecoder._se_v1("").intern() + PushConfig.sessionId
                            + StringDecoder._se_v1("").intern() + PushConfig.endpoint + StringDecoder._se_v1("").intern()
                            + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + dateStr;
                    sb.append(logEntry);
                    sb.append(StringDecoder._se_v1("").intern());
                }
                // Removes the final separator added by the loop, again assuming it is one
                // character.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                result = sb.toString();
            } else {
                // History that is both too long and too old is cleared, and the method returns
                // null.
                g();
            }
        } catch (Throwable t) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(t.toString()).toString());
            g();
        }
        return result;
    }

    /**
     * Creates a file at a fixed path if needed and then deletes it. The method returns true unless
     * one of these calls throws, even when createNewFile or delete reports false.
     */
    public static boolean i() {
        try {
            String path = StringDecoder._se_v1("").intern();
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
