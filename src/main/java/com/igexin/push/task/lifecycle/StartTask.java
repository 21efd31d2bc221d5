package com.igexin.push.task.lifecycle;

import com.igexin.base.framework.queue.QueueItem;
import com.igexin.net.task.ConnectionManager;
import com.igexin.net.task.Packet;
import com.igexin.push.c.a.FrameCodec;
import com.igexin.push.c.a.a;
import com.igexin.push.c.c.c;
import com.igexin.push.c.c.f;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.session.SessionSender;
import com.igexin.util.log.LogUtil;

/**
 * Marks the push service started and, when a server address is set, joins the connection's coders (commands
 * to frames to bytes) to the socket and the session's sending to the socket's queue (a packet that is no command
 * goes as the default command, type 0), and has the controller
 * connect.
 */
public final class StartTask extends QueueItem {
    @Override
    public void execute() {
        PushConfig.serviceStarted = true;
        if (SDKUrlConfig.getConnectAddress() == null) {
            LogUtil.log("StartTask|no push server address set");
            return;
        }
        final ConnectionManager socket = ConnectionManager.getInstance();
        FrameCodec frames = new FrameCodec();
        new a("command", frames);
        socket.setCallback(frames);
        SessionSender.writer = new SessionSender.PacketWriter() {
            @Override
            public boolean write(String key, ReceivedPacket packet) {
                socket.enqueue(new Packet(key, packet instanceof c ? packet : f.of(packet)));
                return true;
            }
        };
        SessionSender.checkConnection();
        SessionManager.instance.controller.checkAndConnect();
    }
}
