package com.igexin.push.c.c;

import com.igexin.base.util.codec.ByteUtil;

/** Command type 37: a feedback: the server took the message of this id. */
public final class m extends c {
    public m() {
        type = 37;
    }

    /** The record id is the body's first 8 bytes, as the identity command's id. */
    @Override
    public void decode(byte[] data) {
        super.decode(data);
        id = data != null && data.length >= 8 ? ByteUtil.readLong(data, 0) : 0;
    }
}
