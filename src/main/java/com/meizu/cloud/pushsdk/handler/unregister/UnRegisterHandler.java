/*
 * Recognizes unregister-result intents by a decoded action and message type, and turns them into
 * an UnRegisterStatus. The status comes either from a string extra run through
 * UnRegisterStatusParser or from a serializable extra. Parsing a successful status also wipes the
 * stored push id for this app. showNotification then passes the status to the parent handler's
 * onUnRegisterStatus; no notification is displayed.
 */
package com.meizu.cloud.pushsdk.handler.unregister;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatusParser;
import com.meizu.cloud.pushsdk.util.PackageUtil;

public class UnRegisterHandler extends BaseMessageHandler{

    public UnRegisterHandler(Context context, MessageHandler parent) {
        super(context, parent);
    }

    @Override
    public int getProcessorType() {
        return 1024;
    }

    public void handleUnRegisterStatus(UnRegisterStatus unRegisterStatus, NotificationCallback callback){
        // The callback is ignored. Without a parent handler or a parsed status, the call does
        // nothing.
        if(getParentHandler() != null && unRegisterStatus != null) {
            getParentHandler().onUnRegisterStatus(getContext(), unRegisterStatus);
        }
    }

    @Override
    public void showNotification(Object message, NotificationCallback callback) {
        handleUnRegisterStatus((UnRegisterStatus)message, callback);
    }

    @Override
    public boolean canProcess(Intent intent) {
        DebugLogger.i(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        String action = intent.getAction();
        // Both the action and the message-type extra must equal their decoded values.
        if(StringDecoder.decodeString("").intern().equals(action)) {
            String messageType = getMessageExtra(intent);
            if(StringDecoder.decodeString("").intern().equals(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseUnRegisterStatus(intent);
    }

    public UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        UnRegisterStatus unRegisterStatus;
        String unRegisterStatusValue = intent.getStringExtra(StringDecoder.decodeString("").intern());
        // The string form wins when present. A null or empty string falls back to the serializable
        // extra, which may itself be null.
        if (!TextUtils.isEmpty(unRegisterStatusValue)) {
            unRegisterStatus = UnRegisterStatusParser.parseUnRegisterStatus(unRegisterStatusValue);
        }else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder.decodeString("").intern());
        }
        if (unRegisterStatus != null && unRegisterStatus.isUnRegisterSuccess()) {
            // This side effect happens during parsing, before showNotification runs. The push id
            // for the app's own package is set to an empty string only when the status reports
            // success.
            PackageUtil.setPushId(getContext(), "", getContext().getPackageName());
        }
        return unRegisterStatus;
    }
}
