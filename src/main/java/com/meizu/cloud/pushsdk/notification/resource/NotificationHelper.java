/*
 * Cancels a package's notifications and records, through the shared PlatformStorage, the ids and
 * keys posted for it. The post methods only record. cancelAll reads the recorded ids back, cancels
 * each one and then clears the record, so an id never passed to postById is not cancelled by it.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.meizu.cloud.pushsdk.platform.api.PlatformStorage;

/** Cancels and hands over the notifications a package posted through the client. */
public class NotificationHelper {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Records the notification key so that the package's notifications can be found again. */
    public static void postByKey(Context context, String packageName, String notifyKey) {
        PlatformStorage.getInstance(context).recordNotifyKey(packageName, notifyKey);
    }

    public static void postById(Context context, String packageName, int notifyId) {
        PlatformStorage.getInstance(context).recordNotifyIds(packageName, new int[] {notifyId});
    }

    /** Drops the small-icon notifications that older systems keep: every notification of the app. */
    public static void clearSmallIcon(Context context) {
        manager(context).cancelAll();
    }

    public static void cancelAll(Context context, String packageName) {
        // Each id is cancelled with no tag, which matches notifications that were posted by id
        // alone.
        for (int id : PlatformStorage.getInstance(context).getNotifyIds(packageName)) {
            manager(context).cancel(id);
        }
        // Clearing after cancelling drops both the ids and the key, so the next post starts a
        // fresh list.
        PlatformStorage.getInstance(context).clear(packageName);
    }

    public static void cancelById(Context context, String packageName, int notifyId) {
        manager(context).cancel(notifyId);
    }

    public static void cancelByTag(Context context, String packageName, String tag) {
        for (StatusBarNotification notification : manager(context).getActiveNotifications()) {
            // Calling equals on the given tag skips notifications that have no tag. Each match is
            // cancelled by its own tag and id.
            if (tag.equals(notification.getTag())) {
                manager(context).cancel(notification.getTag(), notification.getId());
            }
        }
    }

    public static void cancelNotification(Context context, String packageName, int notifyId) {
        cancelById(context, packageName, notifyId);
    }
}
