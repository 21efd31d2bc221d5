package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** The picture notification (shown plain: no picture is fetched). */
public class PurePictureNotification extends BaseNotification {
    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
