package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.igexin.base.framework.log.file.FileLogger;

/** Small checks of the push core. */
public final class CommonUtil {
    private CommonUtil() {
    }

    public static void flushLog() {
        FileLogger.getInstance().flush();
    }

    /** Feedback links may come only from the hosts the setting pushsdk.feedback.hosts lists (comma-separated). */
    public static boolean isAllowedHost(String host) {
        if (host == null) {
            return false;
        }
        for (String allowed : System.getProperty("pushsdk.feedback.hosts", "").split(",")) {
            if (!allowed.isEmpty() && (host.equals(allowed) || host.endsWith("." + allowed))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app is enabled on the device. */
    public static boolean isEnabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return info.enabled;
        } catch (Exception e) {
            return false;
        }
    }
}
