/*
 * Process check based on the context stored in GtcProvider; before any context is stored it
 * returns false, even in the main process.
 */
package com.getui.gtc.base.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    /** 当前进程名与包名相同即主进程 */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        if (context == null) {
            return false;
        }
        // Application.getProcessName needs API level 28 or higher; e.g. a process
        // "com.example.app:remote" differs from package "com.example.app".
        return TextUtils.equals(Application.getProcessName(), context.getPackageName());
    }
}
