/*
 * Periodically writes the buffers of all registered BufferedLoggers to their files, encrypted. A
 * single scheduled thread runs a pass every 5 seconds, and a pass flushes each enabled logger
 * whose buffer is full or whose interval has elapsed. flushBuffer joins the drained lines, locks
 * the file and appends them through a cipher stream under a per-file 128-bit symmetric key. That
 * key is stored in shared preferences as JSON, keyed by the MD5 of the file's path and
 * RC4-encrypted with the logger's key. A file that starts out empty first gets the key sealed with
 * an RSA public key, then a random IV.
 */
package com.igexin.base.log;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class FlushScheduler implements Runnable {
    private static FlushScheduler instance;
    /**
     * Filled by BufferedLogger constructors; nothing in this class removes entries.
     */
    public final List<BufferedLogger> pendingLoggers = new CopyOnWriteArrayList();

    private FlushScheduler() {
        // The fixed delay is counted from the end of one pass, so a slow flush pushes back the
        // next pass instead of overlapping it.
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    public static synchronized FlushScheduler getInstance() {
        FlushScheduler flushScheduler;
        synchronized (FlushScheduler.class) {
            if (instance == null) {
                instance = new FlushScheduler();
            }
            flushScheduler = instance;
        }
        return flushScheduler;
    }

    /**
     * Lines taken out of the buffer are not put back if a later step fails.
     */
    private static boolean flushBuffer(BufferedLogger bufferedLogger) {
        String charset = H3fbe2a2e._se_v1("").intern();
        String keysParam = H3fbe2a2e._se_v1("").intern();
        String prefsName = H3fbe2a2e._se_v1("").intern();
        String storedKeyHex = "";
        File file;
        StringBuilder stringBuilder;
        RandomAccessFile randomAccessFile;
        try {
            String resolvePath = bufferedLogger.resolvePath(bufferedLogger.filePath);
            file = new File(resolvePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }
            // A path that exists as a directory fails here.
            if (!file.isFile()) {
                return false;
            }
            stringBuilder = new StringBuilder();
            List<String> list = bufferedLogger.buffer;
            while (list.size() > 0) {
                stringBuilder.append(list.remove(0));
                stringBuilder.append(H3fbe2a2e._se_v1("").intern());
            }
            // An empty buffer counts as success and the file is not opened.
            if (stringBuilder.length() <= 0) {
                return true;
            }
            randomAccessFile = new RandomAccessFile(file, H3fbe2a2e._se_v1("").intern());
        } catch (Throwable th) {
            return false;
        }
        FileLock fileLock = null;
        boolean flushed = true;
        try {
            // Blocks until the whole file is exclusively locked, so writers that use the same lock
            // cannot interleave.
            fileLock = randomAccessFile.getChannel().lock();
            if (fileLock != null && fileLock.isValid()) {
                String content = stringBuilder.toString();
                String key = bufferedLogger.key;
                // Each resolved path, for example one containing a new date, gets its own key
                // entry.
                String md5 = StringUtil.getMD5(file.getAbsolutePath());
                JSONObject storedKeys = null;
                try {
                    // If the preference is missing or unparsable, or has no entry for this path,
                    // storedKeyHex stays empty and a new key is generated below.
                    storedKeys = new JSONObject(SharedPreferencesManager.get(prefsName).getParam(keysParam, "").toString());
                    storedKeyHex = storedKeys.getString(md5);
                } catch (JSONException e) {
                }
                boolean isNewKey = TextUtils.isEmpty(storedKeyHex);
                String defaultKey = H3fbe2a2e._se_v1("").intern();
                String algorithm = H3fbe2a2e._se_v1("").intern();
                byte[] keyBytes;
                if (isNewKey) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
                    keyGenerator.init(128);
                    keyBytes = keyGenerator.generateKey().getEncoded();
                    // A non-empty file whose key is not stored is deleted before writing.
                    if (file.length() > 0) {
                        file.delete();
                    }
                } else {
                    if (TextUtils.isEmpty(key)) {
                        key = defaultKey;
                    }
                    // The logger's key, or a fixed default when that key is empty, decrypts the
                    // stored key. The same choice encrypts a new key when it is saved below.
                    keyBytes = Rc4Cipher.cryptWithKey(StringUtil.hexStringToBytes(storedKeyHex), key.getBytes());
                }
                OutputStream outputStream = null;
                try {
                    try {
                        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, algorithm);
                        byte[] iv = new byte[16];
                        // An empty file gets the session key sealed with the public key, followed by a random IV;
                        // otherwise the file's last 16-byte block is used as IV to continue the stream.
                        if (randomAccessFile.length() == 0) {
                            Cipher rsaCipher = Cipher.getInstance(H3fbe2a2e._se_v1("").intern());
                            rsaCipher.init(1, (RSAPublicKey) KeyFactory.getInstance(H3fbe2a2e._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(Base64.decode(H3fbe2a2e._se_v1("").intern(), 0))));
                            randomAccessFile.write(rsaCipher.doFinal(StringUtil.bytesToHexString(secretKeySpec.getEncoded()).getBytes(charset)));
                            new SecureRandom().nextBytes(iv);
                            randomAccessFile.write(iv);
                        } else {
                            // Files shorter than 144 bytes abort the flush through the outer
                            // catch.
                            if (randomAccessFile.length() < 144) {
                                throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
                            } else if (randomAccessFile.length() % 16 != 0) {
                                long length = randomAccessFile.length();
                                int i = (int) (length % 16);
                                if (i < 16 && i > 0) {
                                    randomAccessFile.setLength(randomAccessFile.length() - i);
                                }
                                randomAccessFile.seek(randomAccessFile.length() - 16);
                            } else {
                                randomAccessFile.seek(randomAccessFile.length() - 16);
                            }
                            // The last 16 bytes of existing ciphertext become the IV for the new
                            // segment.
                            randomAccessFile.read(iv);
                        }
                        Cipher cipher = Cipher.getInstance(H3fbe2a2e._se_v1("").intern());
                        cipher.init(1, secretKeySpec, new IvParameterSpec(iv));
                        // The stream writes through the file descriptor at its current position,
                        // which is just after the header, or at the end of the file after the IV
                        // read.
                        outputStream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), cipher);
                    } catch (Throwable th) {
                        // No plaintext goes into the encrypted file: the flush fails
                        th.printStackTrace();
                        throw new IllegalStateException(th);
                    }
                    outputStream.write(content.getBytes(charset));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the cipher stream writes the cipher's final output. An IOException
                    // during the write is only printed, so the flush still returns true.
                    IOUtils.close(outputStream);
                }
                // A new key is saved only after the content has been written, hex-encoded.
                if (isNewKey) {
                    if (storedKeys == null) {
                        storedKeys = new JSONObject();
                    }
                    storedKeys.put(md5, StringUtil.bytesToHexString(Rc4Cipher.cryptWithKey(keyBytes, (TextUtils.isEmpty(key) ? defaultKey : key).getBytes())));
                    SharedPreferencesManager.get(prefsName).saveParam(keysParam, storedKeys.toString());
                }
            }
        } catch (Throwable th) {
            // Any failure returns false, including the IllegalStateException from cipher setup and
            // the short-file check.
            flushed = false;
        }
        if (fileLock != null) {
            try {
                if (fileLock.isValid()) {
                    fileLock.release();
                }
            } catch (Throwable th) {
                // A failed lock release returns false even when the write succeeded.
                return false;
            }
        }
        IOUtils.close(randomAccessFile);
        return flushed;
    }

    @Override
    public final void run() {
        for (BufferedLogger bufferedLogger : this.pendingLoggers) {
            if (bufferedLogger.isEnabled()) {
                // A logger is flushed when its buffer holds at least maxBufferSize lines or when
                // flushIntervalMs has passed, by default 10 lines or 30000 ms. Because passes run
                // every 5 s, an idle logger is flushed about 30 to 35 s after its last flush.
                int i = (bufferedLogger.buffer.size() < bufferedLogger.maxBufferSize && SystemClock.elapsedRealtime() - bufferedLogger.lastFlushTime < bufferedLogger.flushIntervalMs) ? 0 : 1;
                if (i != 0) {
                    flushBuffer(bufferedLogger);
                    // The timestamp is reset even when flushBuffer fails, so a failing logger
                    // waits a full interval again unless its buffer fills.
                    bufferedLogger.lastFlushTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }
}
