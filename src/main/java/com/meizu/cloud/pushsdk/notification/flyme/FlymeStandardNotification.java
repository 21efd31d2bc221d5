/*
 * Posts a message with BaseNotification's layout unchanged, since it overrides nothing and only
 * passes the context and builder on to the base class.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The vendor's standard notification. */
public class FlymeStandardNotification extends BaseNotification {
    public FlymeStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
