/*
 * Reacts to a JSON message whose action field equals one specific value by passing two string
 * fields to PushManager2.handleBindAlias. Every message is logged first. A message with any other
 * action is ignored, and failures are only logged.
 */
package com.igexin.push.core.a.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.config.LogConfig;
import com.igexin.push.core.PushManager2;

import org.json.JSONObject;

public final class AliasBindHandler extends BaseHandler {

    private static final String logTag = LogConfig.TAG + StringDecoder.decodeString("").intern();

    @Override
    public final boolean handle(Object obj, JSONObject json) {
        String actionKey = StringDecoder.decodeString("").intern();
        LogUtil.log(logTag + StringDecoder.decodeString("").intern() + json);
        try {
            // The action key must exist and equal the expected value. Otherwise no call is made.
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
                PushManager2.getInstance().handleBindAlias(json.getString(StringDecoder.decodeString("").intern()), json.getString(StringDecoder.decodeString("").intern()));
            }
        } catch (Exception e) {
            LogUtil.log(logTag + StringDecoder.decodeString("").intern() + e.toString());
        }
        // Returns true whether the message matched, was ignored or failed.
        return true;
    }
}
