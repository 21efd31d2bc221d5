/*
 * Computes a hex digest of a file's contents, closes streams while logging close failures instead
 * of throwing them, and deletes files or whole directory trees. digestFile streams the file
 * through a MessageDigest and passes the result to GrowableBuffer.toHex. Every failure it catches
 * is logged and yields null. deleteRecursively removes a directory's children before the directory
 * itself.
 */
package com.huawei.updatesdk.strings.lookup;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.SdkLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    /**
     * Returns null for a null or empty name, for any caught failure, and for a zero-byte file.
     */
    public static String digestFile(String fileName, String Algorithm) {
        final String closeError = StringDecoder.decodeString("").intern();
        final String logTag = StringDecoder.decodeString("").intern();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        FileInputStream in = null;
        String digestStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(Algorithm);
            in = new FileInputStream(fileName);
            // Reads in 1024-byte chunks so the whole file is never held in memory, and feeds only
            // the first read bytes of each chunk to the digest.
            byte[] buf = new byte[1024];
            int read = 0;
            long totalRead = 0;
            while ((read = in.read(buf)) != -1) {
                digest.update(buf, 0, read);
                totalRead += read;
            }
            // The hex string is built only when at least one byte was read, so an empty file
            // leaves totalRead at 0 and digestStr null.
            if (totalRead > 0) {
                digestStr = GrowableBuffer.toHex(digest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            SdkLog.logError(logTag, StringDecoder.decodeString("").intern(), e);
        } catch (FileNotFoundException e) {
            SdkLog.logError(logTag, StringDecoder.decodeString("").intern(), e);
        } catch (IOException e) {
            SdkLog.logError(logTag, StringDecoder.decodeString("").intern(), e);
        } catch (IllegalArgumentException e) {
            SdkLog.logError(logTag, StringDecoder.decodeString("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            SdkLog.logError(logTag, StringDecoder.decodeString("").intern(), e);
        } finally {
            // in stays null when getInstance or the open threw, so close runs only on a stream
            // that was actually opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SdkLog.logError(logTag, closeError);
                }
            }
        }
        return digestStr;
    }

    /**
     * Close a Closeable object. Throws no exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                SdkLog.logError(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), ex);
            }
        }
    }

    /**
     * Returns true when file is null or does not exist, so a file that is already gone counts as
     * success.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Child results are ignored, so if any child survives, the final delete of the
                // still non-empty directory returns false.
                deleteRecursively(f);
            }
        }
        return file.delete();

    }
}
