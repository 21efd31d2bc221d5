// Stand-in for the vendor's statistics service (outside this machine): takes each report and keeps it nowhere.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

/** The push client's statistics events: each report is one event "name pkg deviceId taskId seqId time". */
public class PushStatistics {
    private static void record(Context context, String name, Object... values) {
    }

    public static void reportStatusCode(Context context, String packageName, int code, String taskId, String deviceId) {
        record(context, "statusCode", packageName, code, taskId, deviceId);
    }

    public static void reportAdInstalled(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "reportAdInstalled", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackAdInstall(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackAdInstall", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackDisplay(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackDisplay", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackMessageArrived(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackMessageArrived", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackNotificationCancel(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackNotificationCancel", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackThroughMessage(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackThroughMessage", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackClick(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        record(context, "trackClick", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportNotificationClicked(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "reportNotificationClicked", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportNotificationDisplayed(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "reportNotificationDisplayed", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportNotificationShown(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "reportNotificationShown", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackClick(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackClick", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackFlagMinusOne(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackFlagMinusOne", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackFlagMinusTwo(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackFlagMinusTwo", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackFlagOne(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackFlagOne", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackFlagZero(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackFlagZero", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void trackShow(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayedMillis) {
        record(context, "trackShow", packageName, deviceId, taskId, seqId, pushTimestamp);
    }
}
