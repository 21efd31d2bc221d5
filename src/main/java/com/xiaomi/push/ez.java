package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Process facts. */
public class ez {
    /** True in the app's main process, the one that schedules the uploads. */
    public static boolean b(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
