package com.igexin.push.task.packet;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** The server's acknowledgement of a report; code 1 accepts it. */
public class AckPacket extends ReceivedPacket {
    public static final int TYPE = 20;
    public int code;

    public AckPacket() {
        type = TYPE;
    }
}
