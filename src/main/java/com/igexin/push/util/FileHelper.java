/*
 * Gives a directory path for the client's files and writes byte arrays to a path, reporting
 * failure by return value instead of by exception.
 */
package com.igexin.push.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/** Files of the push client: the app's external files dir and plain writes. */
public final class FileHelper {
    private FileHelper() {
    }

    public static String getExternalDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // A null external dir, as when shared storage is not available, falls back to the internal
        // files dir; the trailing separator lets a file name be appended directly.
        return (dir == null ? context.getFilesDir() : dir).getAbsolutePath() + File.separator;
    }

    public static boolean write(byte[] data, String path, boolean append) {
        if (data == null || path == null) {
            return false;
        }
        // With append false an existing file is truncated.
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
