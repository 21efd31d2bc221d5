package com.igexin.push.util;

import android.content.Context;

import com.igexin.push.core.PushConfig;
import com.igexin.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Files of the push client: the identity mirror in the app's files dir (client id, endpoint, session id),
 * so that the identity survives a lost database, and plain writes.
 */
public final class FileHelper {
    private static final String IDENTITY_FILE = "pushsdk.identity";

    private FileHelper() {
    }

    private static File identityFile() {
        Context context = PushConfig.context;
        return context == null ? null : new File(context.getFilesDir(), IDENTITY_FILE);
    }

    private static Properties load() {
        Properties props = new Properties();
        File file = identityFile();
        if (file != null && file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception e) {
                LogUtil.log("FileHelper|read failed: " + e);
            }
        }
        return props;
    }

    private static void save(Properties props) {
        File file = identityFile();
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
            LogUtil.log("FileHelper|write failed: " + e);
        }
    }

    /** Writes the client id, endpoint and session id in use to the mirror. */
    public static void sync() {
        Properties props = load();
        props.setProperty("clientId", String.valueOf(PushConfig.clientId));
        if (PushConfig.endpoint != null) {
            props.setProperty("endpoint", PushConfig.endpoint);
        }
        if (PushConfig.sessionId != null) {
            props.setProperty("sessionId", PushConfig.sessionId);
        }
        save(props);
    }

    public static void refresh() {
        sync();
    }

    public static long readClientId() {
        try {
            return Long.parseLong(load().getProperty("clientId", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String readEndpoint() {
        return load().getProperty("endpoint");
    }

    public static String readSessionId() {
        return load().getProperty("sessionId");
    }

    public static void writeSessionId() {
        Properties props = load();
        if (PushConfig.sessionId != null) {
            props.setProperty("sessionId", PushConfig.sessionId);
        }
        save(props);
    }

    public static void clearFilesDirFile() {
        File file = identityFile();
        if (file != null) {
            file.delete();
        }
    }

    public static String getExternalDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir == null ? context.getFilesDir() : dir).getAbsolutePath() + File.separator;
    }

    public static boolean write(byte[] data, String path, boolean append) {
        if (data == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
