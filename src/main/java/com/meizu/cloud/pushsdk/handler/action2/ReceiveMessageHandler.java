/*
 * Handles an intent that carries a pushed message. canProcess matches the intent's action and
 * message extra against fixed strings, and parseIntent takes the MessageV3 parcelable from it.
 * onPrepare reports the arrival to PushStatistics. showNotification hands the message to the
 * parent handler, posts a notification and reports the advertisement. Both hooks cast their
 * argument to MessageV3.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ReceiveMessageHandler extends BaseMessageHandler {

    /**
     * Kept only for reportAdvertisement; every other call in this class goes through getContext().
     */
    private Context context;

    public ReceiveMessageHandler(Context context,MessageHandler messageHandler) {
        super(context,messageHandler);
        this.context = context;
    }

    @Override
    public int getProcessorType() {
        return 0x80;
    }

    public void handleMessage(MessageV3 message, NotificationCallback callback) {

        // A null message, such as one from an intent without the parcelable extra, is dropped
        // before any callback, notification or report. Otherwise the steps run in order: the
        // parent callback gets the message converted to MzPushMessage, then the notification is
        // posted, then the advertisement is reported. A missing parent skips only the callback.
        if(message == null)
            return;
        //delegate callback
        if(getParentHandler() != null)
            getParentHandler().onMessageArrived(getContext(),MzPushMessage.fromMessageV3(message));
        //post notification
        postNotification(message);
        //report advertisement
        reportAdvertisement(context,message);
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String extra = getMessageExtra(intent);
            if (StringDecoder._se_v1("").intern().equals(extra)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNotification(Object o, NotificationCallback callback) {
        handleMessage((MessageV3) o, callback);
    }

    @Override
    public void onPrepare(Object obj) {
        reportMessage((MessageV3) obj);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    public void reportMessage(MessageV3 message) {
        // Unlike handleMessage, this method dereferences the message without a null check.
        PushStatistics.trackMessageArrived(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 getMessageFromIntent(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
