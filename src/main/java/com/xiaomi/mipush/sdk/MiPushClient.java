package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/** The vendor channel's client API, as far as the push core calls it: clearing the notifications it showed. */
public final class MiPushClient {
    private MiPushClient() {
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
