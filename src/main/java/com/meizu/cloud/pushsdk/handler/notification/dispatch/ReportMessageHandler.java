/*
 * Same shape as the notify handler, but it matches its own pair of decoded action and message-type
 * strings and reports processor type 524288. It parses a MessageV3 from a decoded extra. onPrepare
 * only logs, and onComplete reports the notification as shown with six message fields. It does not
 * override onNotificationReady, so display goes through the inherited path.
 */
package com.meizu.cloud.pushsdk.handler.notification.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.action.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ReportMessageHandler extends NotificationMessageHandler {

    public ReportMessageHandler(Context context, MessageHandler parent) {
        super(context, parent);
    }

    @Override
    public int getProcessorType() {
        return 524288;
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // Both the action and the message-type extra must match for the handler to take the
        // intent; a null action is rejected here.
        if(StringDecoder.decodeString("").intern().equals(action)) {
            String messageType = getMessageExtra(intent);
            if (StringDecoder.decodeString("").intern().equals(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPrepare(Object message) {
        // Logs only; no click statistic is sent for these messages.
        reportClicked((MessageV3)message);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void onComplete(Object message) {
        reportDisplayed((MessageV3)message);
    }

    @Override
    public int getActionType(Object message) {
        return resolveDisplayType((MessageV3)message);
    }

    @Override
    public void reportClicked(MessageV3 messageV3) {
        DebugLogger.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    @Override
    public void reportDisplayed(MessageV3 messageV3) {
        // The same six fields as in the notify handler are sent, so both handlers feed the shown
        // statistic identically.
        PushStatistics.reportNotificationShown(getContext(),messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    public int resolveDisplayType(MessageV3 messageV3) {
        // The display type is fixed at 0 whatever the message holds.
        return 0;
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        return intent.getParcelableExtra(StringDecoder.decodeString("").intern());
    }
}
