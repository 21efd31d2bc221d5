/*
 * Posts a message the way BaseNotification does, then adds a big-text style so the full content
 * shows when the notification is expanded.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system's notification with long text. */
public class AndroidTextNotification extends BaseNotification {
    public AndroidTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder notification, MessageV3 message) {
        // Runs after the base class has set the content text, so the collapsed view keeps that
        // text and the expanded view shows all of it.
        notification.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
