/*
 * Posts a message with BaseNotification's plain layout, adding no style of its own.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** The plain notification. */
public class DefaultNotification extends BaseNotification {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
