package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.protocol.packet.DataPacket;

import org.json.JSONObject;

/** Sends the app's own messages up to the push server, and keeps the silent time the app sets. */
public final class UpstreamSender {
    public static int silentBeginHour;
    public static int silentDuration;

    private UpstreamSender() {
    }

    /** Makes sure the core is set up before a call from the app. */
    public static void prepare() {
        SessionManager.Holder.getInstance().init();
    }

    /** Sends the app's content; {@code transmit} marks a message for the app itself, {@code urgent} one sent at once. */
    public static int send(String content, String callbackId, boolean transmit, boolean urgent) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decodeString("").intern(), transmit ? StringDecoder.decodeString("").intern() : StringDecoder.decodeString("").intern());
            object.put(StringDecoder.decodeString("").intern(), callbackId);
            object.put(StringDecoder.decodeString("").intern(), PushConfig.appId);
            object.put(StringDecoder.decodeString("").intern(), PushConfig.endpoint);
            object.put(StringDecoder.decodeString("").intern(), content);
        } catch (Exception e) {
            // the fields are plain strings
        }
        DataPacket packet = new DataPacket();
        packet.command = 128;
        packet.id = (int) System.currentTimeMillis();
        packet.receiver = StringDecoder.decodeString("").intern();
        packet.sender = PushConfig.endpoint;
        packet.content = object.toString();
        return SessionManager.Holder.getInstance().sessionSender.send(StringDecoder.decodeString("").intern() + PushConfig.endpoint, packet, urgent);
    }

    public static void setSilentTime(int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
    }
}
