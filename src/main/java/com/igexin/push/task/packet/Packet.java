package com.igexin.push.task.packet;

import com.igexin.push.c.c.c;

/** A packet of the push connection that codes its own body. */
public abstract class Packet extends c {
    @Override
    public abstract void decode(byte[] data);

    @Override
    public abstract byte[] encode();
}
