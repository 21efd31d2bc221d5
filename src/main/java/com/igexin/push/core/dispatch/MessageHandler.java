package com.igexin.push.core.dispatch;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** Takes the packets of one type that the push connection receives. */
public abstract class MessageHandler {
    public abstract boolean handle(ReceivedPacket packet);
}
