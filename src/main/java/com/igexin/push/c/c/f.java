package com.igexin.push.c.c;

import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;

/** Command type 0: the default command: any other message. */
public final class f extends c {
    public f() {
        type = 0;
    }

    /** A packet that is no command of its own (state report, upload, heartbeat) as this command: its text or bytes. */
    public static f of(ReceivedPacket packet) {
        f command = new f();
        if (packet instanceof DataPacket) {
            command.content = ((DataPacket) packet).content;
            command.extraData = ((DataPacket) packet).extraData;
        }
        return command;
    }
}
