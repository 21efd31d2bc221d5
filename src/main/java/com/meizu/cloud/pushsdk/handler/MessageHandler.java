/*
 * Lists the callbacks through which the client's handlers report to the app. They cover messages
 * and notifications arriving or clicked, the push id, switch and unregister results, pass-through
 * text with or without a report, raw Intents, and a hook for adjusting the notification builder,
 * which returns nothing, so any change must be made on the builder itself.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** The app's callbacks of the push client. */
public interface MessageHandler {
    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onMessage(Context context, MzPushMessage message);

    void onMessageArrived(Context context, MzPushMessage message);

    void onPushIdReceived(Context context, String pushId);

    void onSwitchResult(Context context, boolean switchOn);

    void onThroughMessage(Context context, String message);

    void onThroughMessageWithReport(Context context, String message, String report);

    void onIntentMessage(Context context, Intent intent);

    void setupNotificationBuilder(PushNotificationBuilder builder);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);
}
