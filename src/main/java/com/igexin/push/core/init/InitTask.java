package com.igexin.push.core.init;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.StateManager;
import com.igexin.push.core.dispatch.MessageHandler;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.session.SessionSender;

/** The server accepted the login (packet type 5): the client is online, and the app is told once. */
public final class InitTask extends MessageHandler {
    public static final int TYPE = 5;

    @Override
    public boolean handle(ReceivedPacket packet) {
        SessionSender.setConnected(true);
        StateManager.getInstance().setState(StateManager.State.CONNECTED);
        PushConfig.online = true;
        if (!PushConfig.onlineNotified) {
            PushManager2.getInstance().dispatchOnline();
            PushConfig.onlineNotified = true;
        }
        return true;
    }
}
