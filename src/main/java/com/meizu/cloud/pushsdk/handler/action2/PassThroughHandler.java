/*
 * Delivers pass-through push messages to the parent handler's onMessage, without a notification or
 * any statistics call of its own. canProcess accepts an intent only when its action and its
 * message extra equal fixed strings. getMessage prefers a JSON string extra parsed by
 * MessageSerializer. When that is empty, it reads a parcelable MessageV3 instead.
 */
package com.meizu.cloud.pushsdk.handler.action2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PassThroughHandler extends BaseMessageHandler {

    public PassThroughHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        // 131072 is 1 << 17, a single-bit processor type.
        return 131072;
    }

    public void dispatchMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // A missing parent handler or a null message is dropped silently.
        if (getParentHandler() != null && messageV3 != null) {
            getParentHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public void showNotification(Object obj, NotificationCallback notificationCallback) {
        dispatchMessage((MessageV3) obj, notificationCallback);
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            return false;
        }
        return StringDecoder._se_v1("").intern().equals(getMessageExtra(intent));
    }

    public MessageV3 getMessage(Intent intent) {
        String stringExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // With no string extra, getParcelableExtra returns null if that extra is also absent, and
        // dispatchMessage then ignores the null.
        if (!TextUtils.isEmpty(stringExtra)) {
            return MessageSerializer.parse(stringExtra);
        }
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessage(intent);
    }
}
