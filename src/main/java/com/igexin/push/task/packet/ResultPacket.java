package com.igexin.push.task.packet;

import com.igexin.push.protocol.packet.ReceivedPacket;

/** The server's result of a notice; code 0 asks the client to process the result. */
public class ResultPacket extends ReceivedPacket {
    public static final int TYPE = 97;
    public int code;

    public ResultPacket() {
        type = TYPE;
    }
}
