/*
 * Streams a file through a MessageDigest of the named algorithm in 8 KB chunks and returns the
 * digest as upper-case hex.
 */
package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The digest of a file as upper-case hex, or null. */
public class FileHashUtil {
    public static String getHash(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                digest.update(buf, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes two padded digits per byte: byte 0x0A gives "0A", so a 16-byte digest
                // gives 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a read error or an unknown algorithm all give null.
            return null;
        }
    }
}
