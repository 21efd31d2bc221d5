package com.igexin.push.task.packet;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** A packet of the push connection that codes its own body. */
public abstract class Packet extends ReceivedPacket {
    @Override
    public abstract void decode(byte[] data);

    @Override
    public abstract byte[] encode();
}
