/*
 * Builds a JSON record of a message action, keeps it in the message store, and sends it over the
 * session as a data packet of command 128. The two-argument form passes the result "ok". It
 * returns false only when building the JSON fails. A send that finds no connection returns -1,
 * which is ignored, so true comes back and the stored record stays.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action.CacheRecord;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.DataPacket;

import org.json.JSONObject;

/** Sends the server the feedback of a push message's action (shown, clicked, ...), kept until confirmed. */
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public boolean feedbackMessageAction(PushTaskBean bean, String actionId) {
        return feedbackMessageAction(bean, actionId, "ok");
    }

    public boolean feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        // One timestamp feeds both JSON time fields, both record time fields and the packet id.
        long now = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            object.put(StringDecoder.decodeString("").intern(), String.valueOf(now));
            object.put(StringDecoder.decodeString("").intern(), bean.getAppid());
            object.put(StringDecoder.decodeString("").intern(), bean.getMessageId());
            object.put(StringDecoder.decodeString("").intern(), bean.getTaskId());
            object.put(StringDecoder.decodeString("").intern(), actionId);
            object.put(StringDecoder.decodeString("").intern(), result);
            object.put(StringDecoder.decodeString("").intern(), String.valueOf(now));
        } catch (Exception e) {
            return false;
        }
        String message = object.toString();
        // Storing comes before sending, so the record exists whether or not a connection takes the
        // packet.
        MessageStore.getInstance().addRecord(new CacheRecord(now, message, (byte) 3, now));
        DataPacket packet = new DataPacket();
        packet.command = 128;
        // The cast keeps the low 32 bits of the millisecond time, so the id may be negative and
        // repeats about every 49.7 days.
        packet.id = (int) now;
        packet.receiver = StringDecoder.decodeString("").intern();
        packet.sender = PushConfig.endpoint;
        packet.content = message;
        SessionManager.Holder.getInstance().sessionSender.send(StringDecoder.decodeString("").intern() + PushConfig.endpoint, packet, false);
        return true;
    }
}
