package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system's picture notification (shown plain: no picture is fetched). */
public class AndroidPicNotification extends BaseNotification {
    public AndroidPicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
