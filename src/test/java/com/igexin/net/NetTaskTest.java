/*
 * Exercises the socket tasks end to end: each test opens a loopback ServerSocket, passes its
 * address through the pushsdk.connect.urls property and installs FrameCodec as the manager's
 * chain. Tests then drive the manager with resumeSending, enqueue, runDueTasks and scheduleRetry.
 * The socket tasks post their work to the main looper, so pump idles that looper in a polling loop
 * until a condition on the manager holds. connect must run before any frame is read or written,
 * because it blocks in accept until the manager dials in. tearDown forces a teardown and waits for
 * DISCONNECTED, so the next test starts with every task closed.
 */
package com.igexin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.base.framework.task.network.socket.SocketMonitor;
import com.igexin.base64.ChainNode;
import com.igexin.net.task.ConnectionManager;
import com.igexin.net.task.Packet;
import com.igexin.net.task.StreamReader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.ServerPushPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The push socket (net/task): connect, write and read tasks driven through ConnectionManager's public calls,
 * against a ServerSocket on loopback whose address goes in through the setting pushsdk.connect.urls.
 * The frame coder below stands in for the protocol layer (it stays out of the build): [length][UTF-8 text].
 */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    /**
     * Taken from getInstance rather than built per test; tearDown is what brings it back to a
     * closed state between tests.
     */
    private final ConnectionManager manager = ConnectionManager.getInstance();
    private ServerSocket server;

    /** The socket's frame coder: text out, a heartbeat ("beat") or server push packet in. */
    static final class FrameCodec extends ChainNode {
        FrameCodec() {
            super("frame", (byte) 0);
        }

        /**
         * Writes a 4-byte big-endian length and then the UTF-8 bytes, the layout
         * DataOutputStream.writeInt gives. The peer's readFrame can therefore decode it: "hello"
         * becomes 00 00 00 05 followed by five bytes.
         */
        @Override
        public Object transform(Object obj) {
            byte[] text = ((String) obj).getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[4 + text.length];
            // The unsigned shift and the byte cast keep only the low 8 bits of each shifted value,
            // one length byte per slot.
            frame[0] = (byte) (text.length >>> 24);
            frame[1] = (byte) (text.length >>> 16);
            frame[2] = (byte) (text.length >>> 8);
            frame[3] = (byte) text.length;
            System.arraycopy(text, 0, frame, 4, text.length);
            return frame;
        }

        @Override
        public Object transformToEntry(Object obj) throws IOException {
            StreamReader reader = (StreamReader) obj;
            byte[] head = new byte[4];
            reader.readFully(head);
            // Masking with 0xff stops sign extension. Head 00 00 00 C8 gives 200, while the
            // unmasked byte (-56) would set every high bit and give a negative size.
            byte[] text = new byte[((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff)];
            reader.readFully(text);
            // Only the exact text "beat" becomes a heartbeat; any other body, including an empty
            // one, becomes a server push packet.
            return "beat".equals(new String(text, StandardCharsets.UTF_8)) ? new HeartbeatPacket() : new ServerPushPacket();
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port. The 10 s accept timeout makes connect throw instead of hanging
        // if the manager never dials.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        System.setProperty("pushsdk.connect.urls",
                "socket://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
        SDKUrlConfig.setConnectAddress(null);
        manager.setCallback(new FrameCodec());
    }

    @After
    public void tearDown() throws IOException {
        // torn down once the core is told the socket closed
        manager.scheduleRetry();
        // The boolean from pump is ignored, so tearDown goes on after 10 s even if the close never
        // completes.
        pump(() -> manager.isAllClosed() && StateManager.getInstance().getState() == StateManager.State.DISCONNECTED);
        server.close();
        System.clearProperty("pushsdk.connect.urls");
        SDKUrlConfig.setConnectAddress(null);
    }

    /** Runs the main looper (where the socket handler lives) until the condition holds or 10 s pass. */
    private static boolean pump(BooleanSupplier condition) {
        // The deadline is wall-clock time, which gives the real socket threads time to run. Each
        // pass idles the looper, tests the condition, then sleeps 10 ms; an interrupt ends the
        // wait with false.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private Socket connect() throws IOException {
        // The first pump waits for the connect task to exist, and only then is accept expected to
        // return. The second waits for both reader and writer, so frames can flow in both
        // directions.
        manager.resumeSending();
        assertTrue(pump(() -> manager.connector != null));
        Socket peer = server.accept();
        assertTrue(pump(() -> manager.reader != null && manager.writer != null));
        return peer;
    }

    private static String readFrame(DataInputStream in) throws IOException {
        // readInt consumes the same big-endian head that FrameCodec.transform writes.
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    private static void writeFrame(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Produces the frame layout transformToEntry expects.
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    @Test
    public void socketJob_connectsWritesQueuedPacketsAndHandsReadPacketsToTheCore() throws Exception {
        List<Object> written = new CopyOnWriteArrayList<>();
        Socket peer = connect();
        assertEquals(StateManager.State.CONNECTING, StateManager.getInstance().getState());

        // Each packet's run records its body. The peer reading "hello" before "world" shows
        // enqueue order is kept on the wire, and written reaching 2 shows run is called for each
        // sent packet.
        manager.enqueue(new Packet(this, "hello") {
            @Override
            public void run() {
                written.add(body);
            }
        });
        manager.enqueue(new Packet(this, "world") {
            @Override
            public void run() {
                written.add(body);
            }
        });
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals("hello", readFrame(in));
        assertEquals("world", readFrame(in));
        assertTrue(pump(() -> written.size() == 2));
        assertEquals("hello", written.get(0));

        // The count is captured first so the check is relative to whatever earlier tests received.
        // Two frames must raise it by exactly 2, and the last packet is a push packet because
        // "message" is not "beat".
        int before = SocketMonitor.getInstance().getReceived();
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        writeFrame(out, "beat");
        writeFrame(out, "message");
        assertTrue(pump(() -> SocketMonitor.getInstance().getReceived() == before + 2));
        assertEquals(ServerPushPacket.class.getName(), SocketMonitor.getInstance().getLastPacket());
        peer.close();
    }

    @Test
    public void timedPacket_waitsUntilDueThenRunsAndTheConnectionIsTornDown() throws Exception {
        boolean[] due = {false};
        List<Object> ran = new CopyOnWriteArrayList<>();
        Packet packet = new Packet(this, "login") {
            @Override
            public void run() {
                ran.add(body);
            }
        };
        // The delay is in seconds, as remainingMillis multiplies by 1000: enqueuedAt + 30 * 1000 -
        // now gives about 30000 ms. isDue reads only due[0], so the test decides when the packet
        // fires, and reset clears that flag.
        packet.delay = 30;
        packet.trigger = new Packet.Trigger() {
            @Override
            public boolean isDue(long now, Packet p) {
                return due[0];
            }

            @Override
            public long remainingMillis(long now, Packet p) {
                return p.enqueuedAt + p.delay * 1000 - now;
            }

            @Override
            public void reset() {
                due[0] = false;
            }
        };
        Socket peer = connect();
        manager.enqueue(packet);
        // The timed packet is written at once; the next pump shows it is then held in timedTasks.
        assertEquals("login", readFrame(new DataInputStream(peer.getInputStream())));
        assertTrue(pump(() -> manager.timedTasks.contains(packet)));
        assertTrue(ran.isEmpty());

        due[0] = true;
        // runDueTasks completes within this call. Right after it, run has been called once, reset
        // has cleared the flag, and the packet has left timedTasks.
        manager.runDueTasks("test");
        assertEquals(1, ran.size());
        assertFalse(due[0]);
        assertFalse(manager.timedTasks.contains(packet));
        // the due packet tears the connection down: the peer reads the end of the stream
        assertTrue(pump(() -> manager.socket == null || manager.socket.isClosed()));
        peer.setSoTimeout(10000);
        // read returns -1 only at end of stream, which shows the manager closed its side.
        assertEquals(-1, peer.getInputStream().read());
        assertTrue(pump(() -> manager.isAllClosed()
                && StateManager.getInstance().getState() == StateManager.State.DISCONNECTED));
        peer.close();
    }

    @Test
    public void timedPackets_aShorterOneQueuedLaterGoesFirstAndTheWakeUpRunsItWhenDue() throws Exception {
        List<Object> ran = new CopyOnWriteArrayList<>();
        Packet[] packets = new Packet[2];
        for (int i = 0; i < 2; i++) {
            packets[i] = new Packet(this, i == 0 ? "slow" : "quick") {
                @Override
                public void run() {
                    ran.add(body);
                }
            };
            // The slow packet gets 30 s and the quick one 1 s, queued about 50 ms later. The quick
            // one still ends up first in timedTasks, so the list is ordered by due time, not by
            // arrival.
            packets[i].delay = i == 0 ? 30 : 1;
            packets[i].trigger = new Packet.Trigger() {
                @Override
                public boolean isDue(long now, Packet p) {
                    return now >= p.enqueuedAt + p.delay * 1000;
                }

                @Override
                public long remainingMillis(long now, Packet p) {
                    return p.enqueuedAt + p.delay * 1000 - now;
                }

                @Override
                public void reset() {
                }
            };
        }
        Socket peer = connect();
        DataInputStream in = new DataInputStream(peer.getInputStream());
        manager.enqueue(packets[0]);
        assertEquals("slow", readFrame(in));
        assertTrue(pump(() -> manager.timedTasks.contains(packets[0])));
        // The sleep gives the two packets distinct enqueuedAt values.
        Thread.sleep(50);
        manager.enqueue(packets[1]);
        assertEquals("quick", readFrame(in));
        assertTrue(pump(() -> manager.timedTasks.contains(packets[1])));
        assertEquals(packets[1], manager.timedTasks.get(0));
        // the wake-up is armed again for the quick one (1 s + 2 s), not left at the slow one's 32 s
        assertTrue(pump(() -> !ran.isEmpty()));
        assertEquals("quick", ran.get(0));
        peer.close();
    }

    @Test
    public void connectRefused_failsClosesAndTellsTheCoreTheSocketClosed() throws Exception {
        int port;
        // Closing the socket at once frees the port, so a connect to it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        System.setProperty("pushsdk.connect.urls", "socket://" + server.getInetAddress().getHostAddress() + ":" + port);
        // The failure count is read before connecting, so the test expects exactly one more
        // refusal than earlier tests left behind.
        int failures = com.igexin.push.connect.ConnectionManager.getInstance().getPolicy().getFailures();

        manager.resumeSending();
        assertTrue(pump(() -> com.igexin.push.connect.ConnectionManager.getInstance().getPolicy().getFailures() == failures + 1));
        assertEquals(StateManager.State.DISCONNECTED, StateManager.getInstance().getState());
        // After a refused connect neither the connector nor the socket is kept.
        assertTrue(manager.connector == null && manager.socket == null);
    }

    @Test
    public void peerCloses_readerEndsSilentlyBecauseItsEndMarkerIsTheHiddenEmptyString() throws Exception {
        Socket peer = connect();
        assertNotNull(manager.reader);
        peer.close();
        // end of stream: the reader's error text is the hidden "" marker, so no one is told (degenerate)
        assertTrue(pump(() -> manager.reader.finished));
        // Only the reader ends; the writer and the socket stay open after the peer closes.
        assertFalse(manager.writer.finished);
        assertFalse(manager.socket.isClosed());
    }
}
