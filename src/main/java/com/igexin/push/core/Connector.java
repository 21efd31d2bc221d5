package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.task.packet.StatePacket;

import org.json.JSONObject;

/** Builds what the client tells the server after its identity is confirmed, and what it does on a notice result. */
public final class Connector {
    private static final Connector INSTANCE = new Connector();

    private Connector() {
    }

    public static Connector getInstance() {
        return INSTANCE;
    }

    /** The client's state: its ids and whether push is on. */
    public static StatePacket buildStatePacket() {
        StatePacket packet = new StatePacket();
        packet.command = 128;
        packet.id = (int) System.currentTimeMillis();
        packet.receiver = StringDecoder.decodeString("").intern();
        packet.sender = PushConfig.endpoint;
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decodeString("").intern(), PushConfig.endpoint);
            object.put(StringDecoder.decodeString("").intern(), PushConfig.sessionId);
            object.put(StringDecoder.decodeString("").intern(), PushConfig.pushEnabled);
        } catch (Exception e) {
            // plain values
        }
        packet.content = object.toString();
        return packet;
    }

    /** A notice result of code 0: the client reports its state again. */
    public static void processResult() {
        StatePacket packet = buildStatePacket();
        SessionManager.Holder.getInstance().sessionSender.send(StringDecoder.decodeString("").intern() + packet.id, packet, true);
    }
}
