/*
 * Handles a server-info message once its action field matches one value. It stores the received
 * string through ConfigStore.setServerInfo and then asks the dispatcher to upload device info if
 * PushConfig.serverInfo is set. Exceptions are ignored and the handler always returns true.
 */
package com.igexin.push.core.a.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.dispatch.PushMessageDispatcher;

import org.json.JSONObject;

public final class ServerInfoHandler extends BaseHandler {

    private static final String EMPTY = "";

    @Override
    public final boolean handle(Object obj, JSONObject json) {
        String actionKey = StringDecoder.decodeString("").intern();
        try {
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder.decodeString("").intern())) {
                // The server info value is read with getString, so a missing key throws and
                // nothing is stored or uploaded.
                ConfigStore.getInstance().setServerInfo(json.getString(StringDecoder.decodeString("").intern()));
                // The upload depends on PushConfig.serverInfo being non-null after the store call,
                // not on the value that was just read.
                if (PushConfig.serverInfo != null) {
                    PushMessageDispatcher.getInstance().uploadDeviceInfo();
                }
            }
        } catch (Exception e) {
        }
        // The result is true whether the message matched, was ignored or raised an exception.
        return true;
    }
}
