/*
 * Writes config text to pushsdk.config in the app's files directory, found through the context
 * that PushConfig holds.
 */
package com.igexin.push.config;

import com.igexin.push.core.PushConfig;

import java.io.File;
import java.io.FileOutputStream;

/** The config the server sent, kept in the app's files dir. */
public final class ConfigFile {
    public static final String NAME = "pushsdk.config";

    private ConfigFile() {
    }

    public static File file() {
        // null while PushConfig.context is unset, so a write before then returns false.
        return PushConfig.context == null ? null : new File(PushConfig.context.getFilesDir(), NAME);
    }

    public static boolean write(String config, boolean replace) {
        File file = file();
        if (file == null || config == null) {
            return false;
        }
        // replace=false appends to the file and replace=true truncates it first.
        // try-with-resources closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(file, !replace)) {
            out.write(config.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            // Any I/O or encoding failure is reported only as false.
            return false;
        }
    }
}
