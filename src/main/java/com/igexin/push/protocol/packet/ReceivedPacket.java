package com.igexin.push.protocol.packet;

import com.igexin.base.util.data.model.DataEntry;

/** A packet read from the push connection; its type picks the handler that takes it. */
public class ReceivedPacket extends DataEntry {
    public int type;

    public void decode(byte[] data) {
    }

    public byte[] encode() {
        return new byte[0];
    }
}
