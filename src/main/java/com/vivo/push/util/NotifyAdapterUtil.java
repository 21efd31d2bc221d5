package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** The client's notifications: posted under TAG with the message id as their id. */
public final class NotifyAdapterUtil {
    public static final String TAG = "push_client";

    private NotifyAdapterUtil() {
    }

    /** Withdraws the client's notification {@code id}; false when none such is showing. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (TAG.equals(sbn.getTag()) && sbn.getId() == (int) id) {
                nm.cancel(TAG, (int) id);
                return true;
            }
        }
        return false;
    }

    /** Withdraws every notification the client shows. */
    public static void cancelNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (TAG.equals(sbn.getTag())) {
                nm.cancel(TAG, sbn.getId());
            }
        }
    }
}
