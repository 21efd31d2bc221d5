/*
 * Handles a feedback message once its action field matches one value. It reads the app id,
 * message, command, content and timestamp. When the app id equals PushConfig.appId, it sends a
 * FeedbackCmdMessage bundle through PushManager2. In every matched case it also broadcasts the
 * same fields in an intent. All failures are swallowed and the handler returns true.
 */
package com.igexin.push.core.a.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends BaseHandler {

    @Override
    public final boolean handle(Object obj, JSONObject json) {
        String timeKey = StringDecoder.decodeString("").intern();
        String contentKey = StringDecoder.decodeString("").intern();
        String commandKey = StringDecoder.decodeString("").intern();
        String messageKey = StringDecoder.decodeString("").intern();
        String appIdKey = StringDecoder.decodeString("").intern();
        String actionKey = StringDecoder.decodeString("").intern();
        try {
            // A message without the action key, or with a different action, is left alone and
            // still reported as handled.
            if (!json.has(actionKey) || !json.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
                return true;
            }
            String appId = json.getString(appIdKey);
            String message = json.getString(messageKey);
            String command = json.getString(commandKey);
            String content = json.getString(contentKey);
            // getLong throws when the time is missing or not numeric. The catch below then ends
            // handling before anything is sent.
            long time = json.getLong(timeKey);
            LogUtil.log(StringDecoder.decodeString("").intern() + appId + StringDecoder.decodeString("").intern() + message + StringDecoder.decodeString("").intern() + command);
            PushManager2 manager = PushManager2.getInstance();
            // Deliver the feedback directly only when it belongs to this app
            if (PushConfig.appId != null && PushConfig.appId.equals(appId)) {
                Bundle bundle = new Bundle();
                bundle.putInt(actionKey, 10010);
                bundle.putSerializable(StringDecoder.decodeString("").intern(), new FeedbackCmdMessage(message, command, content, time, 10006));
                manager.sendBundle(bundle);
            }
            // The broadcast goes out whether or not the app id matched. It reuses the field keys
            // and sets the action code to 10006.
            Intent intent = PushManager2.createBroadcastIntent();
            Bundle extras = new Bundle();
            extras.putInt(actionKey, 10006);
            extras.putString(appIdKey, appId);
            extras.putString(messageKey, message);
            extras.putString(commandKey, command);
            extras.putString(contentKey, content);
            extras.putLong(timeKey, time);
            intent.putExtras(extras);
            PushConfig.context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            // Any failure is dropped silently, and the method still returns true.
            return true;
        }
    }
}
