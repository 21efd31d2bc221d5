/*
 * Converts between wire packets (com.igexin.push.c.c.a) and typed command objects as one node of a
 * ChainNode chain. Outgoing, transform copies a command's type byte and body into a new packet,
 * plus n and o when it is a single command. Incoming, transformToEntry picks a command class from
 * the packet's type byte and fills it from field e. It returns the command only when the packet's
 * f flag and, for some packets, a JSON status check allow it, and returns null otherwise.
 */
package com.igexin.push.c.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.util.log.LogUtil;
import com.igexin.push.c.c.f;
import com.igexin.push.c.c.m;
import com.igexin.push.c.c.n;

import com.igexin.push.protocol.packet.LoginResultPacket;
import com.igexin.push.task.packet.AckPacket;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.task.packet.ResultPacket;

import org.json.JSONObject;

public final class a extends ChainNode {
    private static final String a = "";

    public a(String name, ChainNode next) {
        super(name, (byte) 0);
        linkAfter(next);
    }

    /**
     * Only type-26 packets can pass. The command is treated as n, and it passes when d() is true,
     * its f holds a JSON string, and that JSON's key field equals the expected constant. A missing
     * key, another value, a non-string f or a parse error gives false, and any exception is
     * logged.
     */
    private static boolean passesStatusCheck(com.igexin.push.c.c.a packet, com.igexin.push.c.c.c command) {
        String key = StringDecoder._se_v1("").intern();
        if (packet.b != 26) {
            return false;
        }

        n response = (n) command;
        if (response.d() && response.f != null) {
            try {
                JSONObject json = new JSONObject((String) response.f);
                if (json.has(key)) {
                    String value = json.getString(key);
                    if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
            }
        }
        return false;
    }

    /**
     * Decodes a packet exactly as transformToEntry does.
     */
    private static com.igexin.push.c.c.c c(Object input) {
        if (input == null) {
            return null;
        }
        com.igexin.push.c.c.a packet = (com.igexin.push.c.c.a) input;
        byte b = packet.b;
        com.igexin.push.c.c.c command = b != 0 ? b != 5 ? b != 9 ? b != 20 ? b != 26 ? b != 37 ? b != 97 ? null : new ResultPacket() : new m() : new n() : new AckPacket() : new IdentityPacket() : new LoginResultPacket() : new f();
        int flag = packet.f;
        if ((flag == 1 || flag == 7) && command != null) {
            command.a(packet.e);
            if (packet.f != 7) {
                if (packet.b != 26 || passesStatusCheck(packet, command)) {
                    return command;
                }
                return null;
            } else if (packet.g_3 != 32 || passesStatusCheck(packet, command)) {
                return command;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public final Object transform(Object input) {
        if (input instanceof com.igexin.push.c.c.c) {
            com.igexin.push.c.c.c command = (com.igexin.push.c.c.c) input;
            com.igexin.push.c.c.a packet = new com.igexin.push.c.c.a();
            packet.b = (byte) command.type;
            packet.a(command.b());
            packet.c = command.n;
            packet.d = command.o;
            return packet;
        } else if (!(input instanceof com.igexin.push.c.c.c[])) {
            return null;
        } else {
            com.igexin.push.c.c.c[] commands = (com.igexin.push.c.c.c[]) input;
            // Array elements get only the type and body; c and d are copied only in the
            // single-command case.
            com.igexin.push.c.c.a[] packets = new com.igexin.push.c.c.a[commands.length];
            for (int i = 0; i < commands.length; i++) {
                packets[i] = new com.igexin.push.c.c.a();
                packets[i].b = (byte) commands[i].type;
                packets[i].a(commands[i].b());
            }
            return packets;
        }
    }

    @Override
    public final Object transformToEntry(Object input) {
        if (input == null) {
            return null;
        }
        com.igexin.push.c.c.a packet = (com.igexin.push.c.c.a) input;
        byte b = packet.b;
        // Type byte to command: 0 f, 5 LoginResultPacket, 9 IdentityPacket, 20 AckPacket, 26 n, 37
        // m, 97 ResultPacket; any other byte gives null, and so does any f flag other than 1 or 7.
        com.igexin.push.c.c.c command = b != 0 ? b != 5 ? b != 9 ? b != 20 ? b != 26 ? b != 37 ? b != 97 ? null : new ResultPacket() : new m() : new n() : new AckPacket() : new IdentityPacket() : new LoginResultPacket() : new f();
        int flag = packet.f;
        if ((flag == 1 || flag == 7) && command != null) {
            command.a(packet.e);
            // With flag 1, only type 26 needs the status check. With flag 7, only g_3 equal to 32
            // needs it. Because the check rejects every type but 26, a flag-7 packet with g_3 32
            // and another type gives null.
            if (packet.f != 7) {
                if (packet.b != 26 || passesStatusCheck(packet, command)) {
                    return command;
                }
                return null;
            } else if (packet.g_3 != 32 || passesStatusCheck(packet, command)) {
                return command;
            } else {
                return null;
            }
        }
        return null;
    }
}
