package com.igexin.push.c.c;

import com.igexin.push.protocol.packet.DataPacket;

import java.nio.charset.StandardCharsets;

/**
 * A command of the push connection, the body of a frame: by default the body is the JSON content as text;
 * commands with a layout of their own override decode/encode.
 */
public abstract class c extends DataPacket {
    public int n;
    public int o;

    public final void a(byte[] data) {
        decode(data);
    }

    public final byte[] b() {
        return encode();
    }

    @Override
    public void decode(byte[] data) {
        extraData = data;
        content = data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode() {
        if (extraData != null) {
            return extraData;
        }
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }
}
