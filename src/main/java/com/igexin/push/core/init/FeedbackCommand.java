package com.igexin.push.core.init;

import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.dispatch.MessageHandler;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;

/** The server confirmed a message (packet type 37, its id): the cached copy is dropped. */
public final class FeedbackCommand extends MessageHandler {
    public static final int TYPE = 37;

    @Override
    public boolean handle(ReceivedPacket packet) {
        if (!(packet instanceof DataPacket)) {
            return false;
        }
        MessageStore.getInstance().deleteById(((DataPacket) packet).id, true);
        return true;
    }
}
