package com.igexin.push.task.packet;

import com.igexin.push.c.c.c;

/** The server's result of a notice; code 0 asks the client to process the result. */
public class ResultPacket extends c {
    public static final int TYPE = 97;
    public int code;

    public ResultPacket() {
        type = TYPE;
    }

    /** The code is the body's first byte. */
    @Override
    public void decode(byte[] data) {
        super.decode(data);
        code = data != null && data.length > 0 ? data[0] : 0;
    }
}
