/*
 * Caches the system name and version in static fields, filled lazily on the first read of either.
 */
package com.igexin.push.util;

import android.os.Build;

/** The device's system name and version. */
public final class DeviceUtil {
    private static String systemName;
    private static String systemVersion;

    private DeviceUtil() {
    }

    /**
     * Sets both fields in one call, so the first getter fills the other too; each call takes the
     * release string anew.
     */
    public static void refresh() {
        systemName = "android";
        systemVersion = Build.VERSION.RELEASE;
    }

    public static String getSystemName() {
        if (systemName == null) {
            refresh();
        }
        return systemName;
    }

    public static String getSystemVersion() {
        if (systemVersion == null) {
            refresh();
        }
        return systemVersion;
    }
}
