package com.igexin.push.protocol.packet;

/** A packet read from the push connection; its type picks the handler that takes it. */
public class ReceivedPacket {
    public int type;

    public void decode(byte[] data) {
    }

    public byte[] encode() {
        return new byte[0];
    }
}
