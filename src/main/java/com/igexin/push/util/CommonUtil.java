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

    /** Feedback links may come only from the push service's own hosts. */
    public static boolean isAllowedHost(String host) {
        return host != null && (host.equals("getui.com") || host.endsWith(".getui.com")
                || host.equals("igexin.com") || host.endsWith(".igexin.com"));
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
