package com.igexin.push.session;

import com.igexin.push.controller.ConnectionController;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The push session's sending side: packets go out through the connection in use (kept in order in
 * {@link #sent}), and packets received are handed to the dispatcher.
 */
public final class SessionSender {
    public static final String TAG = "SessionSender|";
    private static volatile boolean connected;
    private static volatile boolean connecting;
    /** Where the packets go: the connection's writer, set when a connection is up. */
    public static PacketWriter writer;
    public final List<ReceivedPacket> sent = new ArrayList<>();

    /** Writes one packet to the connection. */
    public interface PacketWriter {
        boolean write(String key, ReceivedPacket packet);
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean value) {
        connected = value;
        connecting = false;
    }

    /** Starts a connection when none is up and a writer is there to take one. */
    public static void checkConnection() {
        if (!connected && writer != null) {
            reconnect();
        }
    }

    public static void reconnect() {
        LogUtil.log(TAG + "reconnect");
        connecting = writer != null;
        if (connecting) {
            connected = false;
            ConnectionController.resetConnection(false);
        }
    }

    /** A packet the connection received: the dispatcher picks its handler. */
    public static void handlePacket(ReceivedPacket packet) {
        PushMessageDispatcher.getInstance().handle(packet);
    }

    /** Sends a packet; returns 0 when it went out, -1 when no connection took it. */
    public int send(String key, ReceivedPacket packet, boolean urgent) {
        synchronized (sent) {
            sent.add(packet);
        }
        PacketWriter current = writer;
        boolean written = current != null && connected && current.write(key, packet);
        synchronized (sent) {
            sent.remove(packet);
        }
        return written ? 0 : -1;
    }

    public void refresh() {
        checkConnection();
    }

    public void disconnect() {
        setConnected(false);
    }
}
