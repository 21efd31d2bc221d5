package com.igexin.push.core.dispatch.init;

import com.igexin.push.core.dispatch.MessageHandler;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.util.log.LogUtil;

/** Packets of type 0 carry nothing for the client: logged and taken. */
public final class DefaultCommand extends MessageHandler {
    @Override
    public boolean handle(ReceivedPacket packet) {
        LogUtil.log("DefaultCommand|" + packet.getClass().getName());
        return true;
    }
}
