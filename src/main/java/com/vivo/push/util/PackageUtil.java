package com.vivo.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.push.PushClient2;
import com.vivo.push.model.PushConfigModel;

import java.util.List;

/** Package and process queries: the installed push service, package types, the current process. */
public final class PackageUtil {
    /** The action the system push service's Service declares. */
    public static final String PUSH_SERVICE_ACTION = "com.vivo.push.service.action.COMMAND";

    private PackageUtil() {
    }

    /** The installed push service, null when there is none; unregistered while the client is not started. */
    public static PushConfigModel getConfig(Context context) {
        Intent intent = new Intent(PUSH_SERVICE_ACTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        return new PushConfigModel(services.get(0).serviceInfo.packageName, !PushClient2.getInstance().isEnabled());
    }

    /** 1 for a system package, 0 for another installed one, -1 when it is not installed. */
    public static int getPackageType(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageType(context, packageName) != -1;
    }

    public static boolean isPushServicePackage(Context context, String packageName) {
        PushConfigModel config = getConfig(context);
        return config != null && !TextUtils.isEmpty(packageName) && packageName.equals(config.getPackageName());
    }
}
