/*
 * Brings the app to the foreground with the message's parameters as Intent extras; SkipHandler
 * runs it on its own thread. It scans up to 100 running tasks for the first one whose top activity
 * belongs to this package and restarts that activity. When none matches or the scan throws, it
 * falls back to the package's launcher intent, and it only logs an error when there is no launcher
 * intent either.
 */
package com.vivo.push.command3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

final class LaunchRunnable implements Runnable {
    public final SkipHandler owner;
    public final Context context;
    public final Map params;

    public LaunchRunnable(SkipHandler owner, Context context, Map params) {
        this.owner = owner;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String tag = StringDecoder.decodeString("")
                .intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder.decodeString("")
                .intern());
        try {
            // A null list, no matching task, or any exception in this block, including one from a
            // task without a top activity, leads to the launcher fallback below.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo info : runningTasks) {
                    ComponentName topActivity = info.topActivity;
                    if (topActivity.getPackageName().equals(packageName)) {
                        com.vivo.push.util.PushLogger.debug(tag,
                                new StringBuilder(StringDecoder.decodeString("")
                                .intern()).append(topActivity.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(topActivity);
                        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP. NEW_TASK
                        // lets a non-activity context start it, and CLEAR_TOP drops the activities
                        // above an existing instance.
                        intent.setFlags(335544320);
                        SkipHandler.attachParams(intent, params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            com.vivo.push.util.PushLogger.error(tag,
                    StringDecoder.decodeString("")
                    .intern(), e);
        }
        // Fall back to the app's launcher activity
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            // Only FLAG_ACTIVITY_NEW_TASK is set here, because this starts the app's entry point
            // rather than an activity found running.
            launchIntentForPackage.setFlags(268435456);
            SkipHandler.attachParams(launchIntentForPackage, params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        com.vivo.push.util.PushLogger.error(tag,
                StringDecoder.decodeString("")
                .intern());
    }
}
