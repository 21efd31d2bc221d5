/*
 * Receives the push broadcasts and passes each to the client's handler chain, with this receiver
 * as the callback target, so a subclass's overrides are what the handlers call. Every callback
 * here only writes a log line, and setupNotificationBuilder leaves the builder unchanged. An app
 * extends the class and overrides the callbacks it needs.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * The app's receiver of the system push service's broadcasts: hands each to the client's handlers with itself
 * as the app's callbacks. An app overrides the callbacks it wants; these log.
 */
public class PushMessageReceiver extends BroadcastReceiver implements MessageHandler {
    /**
     * Public action names, kept as constants so other code can match Intents against the same
     * text.
     */
    public static final String ACTION_MESSAGE = "com.meizu.cloud.pushsdk.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.meizu.cloud.pushsdk.action.NOTIFICATION_CLICK";
    public static final String ACTION_PLATFORM_STATUS = "com.meizu.cloud.pushsdk.action.PLATFORM_STATUS";
    /**
     * Interned, so reference comparisons against other interned copies of the same text hold.
     */
    public static final String EXTRA_MESSAGE = StringDecoder._se_v1("").intern(); // read by ClickMessageHandler
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing this receiver makes it the callbacks for this Intent and, through the client,
        // for later Intents that ask getMessageHandler. The result is the handling type, or -1
        // when no handler took the Intent.
        int type = PushClient2.getInstance(context).processIntent(intent, this);
        DebugLogger.i(TAG, "handled by " + type + ": " + intent);
    }

    @Override
    public void onPushMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "push message " + message.getTaskId());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "notification clicked " + message.getTaskId());
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "notification arrived " + message.getTaskId());
    }

    @Override
    public void onMessage(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "message " + message.getTaskId());
    }

    @Override
    public void onMessageArrived(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "message arrived " + message.getTaskId());
    }

    @Override
    public void onPushIdReceived(Context context, String pushId) {
        DebugLogger.i(TAG, "push id " + pushId);
    }

    @Override
    public void onSwitchResult(Context context, boolean switchOn) {
        DebugLogger.i(TAG, "switch " + switchOn);
    }

    @Override
    public void onThroughMessage(Context context, String message) {
        DebugLogger.i(TAG, "through message " + message);
    }

    @Override
    public void onThroughMessageWithReport(Context context, String message, String report) {
        DebugLogger.i(TAG, "through message report " + report);
    }

    @Override
    public void onIntentMessage(Context context, Intent intent) {
        DebugLogger.i(TAG, "intent message " + intent);
    }

    /**
     * Leaves the builder as given, so notifications keep the default setup unless a subclass
     * changes it.
     */
    @Override
    public void setupNotificationBuilder(PushNotificationBuilder builder) {
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        DebugLogger.i(TAG, "unregister " + status.isUnRegisterSuccess());
    }
}
