/*
 * Posts a message with BaseNotification's layout unchanged, since it overrides nothing and only
 * passes the context and builder on to the base class.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system's standard notification. */
public class AndroidStandardNotification extends BaseNotification {
    public AndroidStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
