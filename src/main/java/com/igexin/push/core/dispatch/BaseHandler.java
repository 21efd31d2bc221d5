package com.igexin.push.core.dispatch;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** A command run for a received packet: process() takes the packet. */
public abstract class BaseHandler extends MessageHandler {
    public abstract void init();

    public abstract boolean process(Object param);

    public abstract void release();

    public abstract boolean isExclusive();

    @Override
    public boolean handle(ReceivedPacket packet) {
        return process(packet);
    }
}
