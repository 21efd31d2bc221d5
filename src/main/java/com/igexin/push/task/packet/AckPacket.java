package com.igexin.push.task.packet;

import com.igexin.push.c.c.c;

/** The server's acknowledgement of a report; code 1 accepts it. */
public class AckPacket extends c {
    public static final int TYPE = 20;
    public int code;

    public AckPacket() {
        type = TYPE;
    }

    /** The code is the body's first byte. */
    @Override
    public void decode(byte[] data) {
        super.decode(data);
        code = data != null && data.length > 0 ? data[0] : 0;
    }
}
