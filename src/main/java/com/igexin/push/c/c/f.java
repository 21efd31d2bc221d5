package com.igexin.push.c.c;

/** Command type 0: the default command: any other message. */
public final class f extends c {
    public f() {
        type = 0;
    }
}
