package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The vendor's picture notification (shown plain: no picture is fetched). */
public class FlymePicNotification extends BaseNotification {
    public FlymePicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
