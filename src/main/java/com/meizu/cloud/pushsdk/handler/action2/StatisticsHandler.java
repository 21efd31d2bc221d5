/*
 * Handles an intent that carries a message record with a flag and a priority. canProcess matches
 * the action and message extra against fixed strings. parseIntent rebuilds a MessageV3 from
 * string, boolean and long extras and wraps it in a MessageRecord with priority, tag and flags.
 * onPrepare reports the record to the PushStatistics tracker chosen by its flag, and
 * showNotification cancels the notification whose id is the priority. Both hooks cast their
 * argument to MessageRecord.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.extra.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class StatisticsHandler extends BaseMessageHandler {

    public StatisticsHandler(Context context,MessageHandler messageHandler) {
        super(context,messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 0x8000;
    }

    public void reportByType(MessageRecord messageRecord) {

        String tag = StringDecoder._se_v1("").intern();
        // Only flags 0, 1, -1 and -2 are handled. Each one calls its own tracker with the same
        // message fields plus the delayed report time, and any other flag is neither logged nor
        // reported. For example, an intent with no flag extra reads as 0 and lands in the first
        // case.
        switch (messageRecord.getFlags()) {
            case 0:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                PushStatistics.trackFlagZero(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                PushStatistics.trackFlagOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                PushStatistics.trackFlagMinusOne(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -2:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                PushStatistics.trackFlagMinusTwo(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getMessage().getDeviceId(),
                        messageRecord.getMessage().getTaskId(), messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(), messageRecord.getMessage().getDelayedReportMillis());
                break;
        }
    }

    public void cancelNotification(MessageRecord messageRecord,NotificationCallback callback) {
        String logMessage = StringDecoder._se_v1("").intern() + messageRecord.getPriority();
        DebugLogger.e(StringDecoder._se_v1("").intern(), logMessage);
        // The upload package name and the priority together pick the notification to cancel.
        NotificationHelper.cancelNotification(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getPriority());
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the message extra must match; a mismatch in either returns false.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String command = getMessageExtra(intent);
            if (StringDecoder._se_v1("").intern().equals(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNotification(Object o, NotificationCallback callback) {
        cancelNotification((MessageRecord) o,callback);
    }

    @Override
    public void onPrepare(Object obj) {
        reportByType((MessageRecord) obj);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getCommandFromIntent(intent);
    }

    public MessageRecord getCommandFromIntent(Intent intent) {
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String taskId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String seqId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appPackageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String title = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Missing boolean and long extras default to false and 0, while missing strings stay null
        // and are passed to MessageV3.parse unchanged.
        boolean isPreLoad = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long delayedMillis = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0);
        String logMessage = StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + seqId + StringDecoder._se_v1("").intern() + appPackageName + StringDecoder._se_v1("").intern() + message;
        DebugLogger.i(StringDecoder._se_v1("").intern(), logMessage);
        // The first argument is this app's own package name, taken from the context rather than
        // from the intent.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), message, title, appPackageName, taskId, seqId, content, isPreLoad, delayedMillis);
        MessageRecord messageRecord = new MessageRecord(messageV3);
        // This string extra is stored as the record's tag; it is not used as a callback object.
        String callback = intent.getStringExtra(StringDecoder._se_v1("").intern());
        int priority = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        // Priority and flags default to 0, so an intent without them makes cancelNotification
        // target id 0 and makes reportByType choose its flag-zero tracker.
        int flags = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        messageRecord.setPriority(priority);
        messageRecord.setTag(callback);
        messageRecord.setFlags(flags);
        return messageRecord;
    }

}
