package com.igexin.push.c.c;

/** Command type 37: a feedback: the server took the message of this id. */
public final class m extends c {
    public m() {
        type = 37;
    }
}
