package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The video notification (shown plain: no video is fetched). */
public class VideoNotification extends BaseNotification {
    public VideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
