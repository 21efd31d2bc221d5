package com.igexin.push.c.a;

import com.igexin.base64.ChainNode;
import com.igexin.net.task.StreamReader;
import com.igexin.push.c.c.a;

import java.io.IOException;

/**
 * The push connection's framing, the chain's socket end: a frame {@link a} is
 * [body length: 4 bytes, big-endian][type][flag][g_3][c][d][body]; the command coder before it in the chain
 * turns commands into frames and back.
 */
public final class FrameCodec extends ChainNode {
    private static final int HEAD = 5;

    public FrameCodec() {
        super("frame", (byte) 0);
    }

    private static byte[] encode(a frame) {
        byte[] body = frame.e == null ? new byte[0] : frame.e;
        byte[] out = new byte[4 + HEAD + body.length];
        out[0] = (byte) (body.length >>> 24);
        out[1] = (byte) (body.length >>> 16);
        out[2] = (byte) (body.length >>> 8);
        out[3] = (byte) body.length;
        out[4] = frame.b;
        out[5] = (byte) frame.f;
        out[6] = (byte) frame.g_3;
        out[7] = (byte) frame.c;
        out[8] = (byte) frame.d;
        System.arraycopy(body, 0, out, 4 + HEAD, body.length);
        return out;
    }

    /** Frames to bytes; what the command coder left out (null) writes nothing. */
    @Override
    public Object transform(Object obj) {
        if (obj instanceof a) {
            return encode((a) obj);
        }
        if (obj instanceof a[]) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (a frame : (a[]) obj) {
                byte[] bytes = encode(frame);
                out.write(bytes, 0, bytes.length);
            }
            return out.toByteArray();
        }
        return new byte[0];
    }

    /** Reads one frame from the socket's stream. */
    @Override
    public Object transformToEntry(Object obj) throws IOException {
        StreamReader reader = (StreamReader) obj;
        byte[] head = new byte[4 + HEAD];
        reader.readFully(head);
        int length = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
        a frame = new a();
        frame.b = head[4];
        frame.f = head[5] & 0xff;
        frame.g_3 = head[6] & 0xff;
        frame.c = head[7] & 0xff;
        frame.d = head[8] & 0xff;
        byte[] body = new byte[length];
        reader.readFully(body);
        frame.a(body);
        return frame;
    }
}
