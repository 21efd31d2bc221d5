/*
 * Static helpers that answer device questions from Build fields, system services, the package
 * manager and the default locale; none of them keeps state.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Facts about the device and the apps on it. */
public class MzSystemUtils {
    public static String getDocumentsPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }

    /** The major version of the vendor's system, read from the build's display text; 0 when there is none. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        // Matches case-insensitively: finds "flyme", skips any non-digits, then takes the next run
        // of digits. For example "Flyme 9.2.3" gives 9 and "flyme OS 10" gives 10; with no match
        // the result is 0.
        Matcher matcher = Pattern.compile("(?i)flyme\\D*(\\d+)").matcher(display);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    public static boolean isBrandMeizu(Context context) {
        // A match on either field, ignoring case, is enough; the context is not used.
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isInteractive(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the device is treated as interactive.
        return manager == null || manager.isInteractive();
    }

    /** True outside mainland China (by the default locale's country). */
    public static boolean isOverseas() {
        // Goes by the locale setting, not by network or SIM, so a device set to any other country
        // reads as overseas.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any exception, including NameNotFoundException, means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list gives false; names must match exactly.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Broadcasts the Intent with the action to the package. */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // The passed Intent itself is changed. Setting the package limits delivery to that one
        // app.
        intent.setAction(action);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
