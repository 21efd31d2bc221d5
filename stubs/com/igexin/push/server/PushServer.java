// Stand-in for the push server (a host program): speaks the push connection's framing on loopback and puts its address in the setting pushsdk.connect.urls.
package com.igexin.push.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PushServer implements Closeable {
    /** One frame: [body length: 4 bytes][type][flag][g_3][c][d][body]. */
    public static final class Frame {
        public int type;
        public int flag;
        public int g3;
        public byte[] body;
    }

    private final ServerSocket server;
    private Socket client;
    private DataInputStream in;
    private DataOutputStream out;

    public PushServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("pushsdk.connect.urls", "socket://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
    }

    /** Waits for the client's connection; false when none came in time. */
    public boolean accept(int timeoutMillis) throws IOException {
        server.setSoTimeout(timeoutMillis);
        try {
            client = server.accept();
        } catch (java.net.SocketTimeoutException e) {
            return false;
        }
        client.setSoTimeout(timeoutMillis);
        in = new DataInputStream(client.getInputStream());
        out = new DataOutputStream(client.getOutputStream());
        return true;
    }

    public Frame read() throws IOException {
        Frame frame = new Frame();
        int length = in.readInt();
        frame.type = in.readUnsignedByte();
        frame.flag = in.readUnsignedByte();
        frame.g3 = in.readUnsignedByte();
        in.readUnsignedByte();
        in.readUnsignedByte();
        frame.body = new byte[length];
        in.readFully(frame.body);
        return frame;
    }

    public void send(int type, int flag, int g3, byte[] body) throws IOException {
        out.writeInt(body.length);
        out.writeByte(type);
        out.writeByte(flag);
        out.writeByte(g3);
        out.writeByte(0);
        out.writeByte(0);
        out.write(body);
        out.flush();
    }

    /** Drops the client's connection at once (closed with a reset, as a server that goes away). */
    public void drop() throws IOException {
        client.setSoLinger(true, 0);
        client.close();
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("pushsdk.connect.urls");
        if (client != null) {
            client.close();
        }
        server.close();
    }
}
