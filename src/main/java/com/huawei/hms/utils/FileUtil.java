/*
 * verifyHash streams the file through SHA-256 and compares the lowercase hex form of the digest
 * with the expected hash, ignoring case.
 */
package com.huawei.hms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File checks of the update download.
 */
public class FileUtil {
    /** Whether the file's SHA-256 digest, in hex, equals the hash (case ignored). */
    public static boolean verifyHash(String hash, File file) {
        // A null hash or file, or a path that is not a regular file, returns false without reading
        // anything.
        if (hash == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and padded to two digits, so the 32-byte digest gives
            // 64 characters; a byte of 0x0a becomes "0a", not "a".
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return hash.equalsIgnoreCase(sb.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
