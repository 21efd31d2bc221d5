package com.igexin.push.protocol.packet;

import com.igexin.push.c.c.c;

/** A packet of the push connection: login result (command type 5). */
public class LoginResultPacket extends c {
    public LoginResultPacket() {
        type = 5;
    }
}
