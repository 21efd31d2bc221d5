package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** What the system and the receiving app support. */
public class MinSdkChecker {
    /** Since API 23 a notification may take a drawable small icon (and PendingIntents take FLAG_IMMUTABLE). */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** True when the receiving package is installed and may take the message as text (its version code is known). */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }
}
