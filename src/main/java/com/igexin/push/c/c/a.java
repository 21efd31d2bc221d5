package com.igexin.push.c.c;

/** A frame of the push connection: its command type, header bytes, flag and body. */
public final class a {
    public byte b;
    public int c;
    public int d;
    public byte[] e;
    public int f;
    public int g_3;

    public void a(byte[] body) {
        e = body;
    }
}
