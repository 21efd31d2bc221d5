package com.igexin.push.connect;

import android.content.Intent;
import android.os.Looper;

import com.igexin.base64.ChainNode;
import com.igexin.net.task.StreamReader;
import com.igexin.push.c.a.FrameCodec;
import com.igexin.push.c.a.a;
import com.igexin.push.c.c.m;
import com.igexin.push.c.c.n;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.controller.ConnectionController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.server.PushServer;
import com.igexin.push.session.SessionSender;
import com.igexin.push.task.ReconnectDelayProvider;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.timer.task.ReconnectTask;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push connection: the controller (started by the push service, connecting to the push server stand-in
 * on loopback), the identity packet and the server's replies handed to the dispatcher; the transfer manager's
 * address check; the reconnect delay; the command coder's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {

    @Before
    public void setUp() {
        SDKUrlConfig.setConnectAddress(null);
        ConnectionManager.getInstance().getHostInfo().reset();
        PushConfig.online = false;
        PushConfig.onlineNotified = false;
        PushConfig.clientId = 0;
        PushConfig.endpoint = null;
        PushConfig.networkConnected = false;
    }

    @After
    public void tearDown() {
        com.igexin.net.task.ConnectionManager socket = com.igexin.net.task.ConnectionManager.getInstance();
        socket.scheduleRetry();
        pump(socket::isAllClosed);
        SessionSender.writer = null;
        SessionSender.setConnected(false);
        SessionManager.instance.controller.connected = false;
        PushConfig.serviceStarted = false;
        SDKUrlConfig.setConnectAddress(null);
        System.clearProperty("pushsdk.connect.urls");
    }

    /** Runs the main looper (the socket handler's) until the condition holds or 10 s pass. */
    private static boolean pump(BooleanSupplier condition) {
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

    @Test
    public void connectionJob_serviceStartThenNetworkChange_connectsSendsIdentityAndDispatchesRepliesAndPushMessages() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // degenerate: checkAndConnect's network check asks for the connectivity service by a hidden name (""),
            // gets none, so the start itself opens no connection
            assertFalse(SessionManager.instance.controller.connected);
            assertFalse(server.accept(200));

            ConnectionController.onNetworkChanged();
            pump(() -> com.igexin.net.task.ConnectionManager.getInstance().connector != null);
            assertTrue(server.accept(5000));
            assertTrue(pump(() -> com.igexin.net.task.ConnectionManager.getInstance().writer != null));

            IdentityPacket identity = new IdentityPacket();
            identity.sessionId = 5L;
            ConnectionController.submitTask(identity);
            PushServer.Frame sent = server.read();
            assertEquals(IdentityPacket.TYPE, sent.type);
            assertEquals(9, sent.body.length); // 8-byte id + empty prefix: no client id or secret yet

            server.send(5, 7, 0, new byte[0]);               // login result
            IdentityPacket reply = new IdentityPacket();
            reply.sessionId = 77L;
            reply.clientId = "cid-1";
            reply.secret = "secret-1";
            server.send(IdentityPacket.TYPE, 7, 0, reply.encode());
            assertTrue(pump(() -> PushConfig.online && PushConfig.clientId == 77L));
            // degenerate: the identity packet reads its strings in the charset named by a hidden string (""),
            // which fails, so the client id and secret come out empty and only the session id is kept
            assertNull(PushConfig.endpoint);
            assertEquals(StateManager.State.CONNECTED, StateManager.getInstance().getState());

            // a push message (type 26, flag 7: no status check) runs the dispatcher and its action chain
            PushConfig.logEnabled = true;
            server.send(26, 7, 0, ("{\"taskId\":\"t9\",\"messageId\":\"m9\",\"actions\":[{\"type\":\"stop\",\"\":\"\"},"
                    + "{\"type\":\"forward\",\"\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
            assertTrue(pump(() -> !PushConfig.logEnabled));
            assertEquals(2, PushConfig.taskBeans.get("t9m9").getActionChains().size());
        }
    }

    @Test
    public void reconnectJob_scheduleAfterReconnectsAfterItsDelay() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            SessionSender.setConnected(false);
            long start = System.currentTimeMillis();
            ReconnectTask.getInstance().scheduleAfter(300L);
            assertFalse(SessionSender.isConnected());
            // the core's alarm scheduler runs it when due: the session (its writer set by the start) reconnects
            assertTrue(pump(SessionSender::isConnected));
            assertTrue(System.currentTimeMillis() - start >= 300L);
        }
    }

    @Test
    public void socketRecovers_eachOfThreeTeardownsPostsItsClosedEventAndTheNextConnectionOpens() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            com.igexin.net.task.ConnectionManager socket = com.igexin.net.task.ConnectionManager.getInstance();
            ConnectionPolicy policy = ConnectionManager.getInstance().getPolicy();
            for (int i = 0; ; i++) {
                ConnectionController.resetConnection(false);
                assertTrue(pump(() -> socket.connector != null));
                assertTrue(server.accept(5000));
                assertTrue(pump(() -> socket.writer != null));
                if (i == 3) {
                    break; // the fourth connection is up after the third teardown
                }
                int failures = policy.getFailures();
                socket.scheduleRetry(); // a socket error: every task is closed
                // the core gets the socket's closed event (the reconnect policy counts it)
                assertTrue("teardown " + (i + 1), pump(() -> policy.getFailures() == failures + 1 && socket.isAllClosed()));
            }
        }
    }

    @Test
    public void transferManagerJob_checksEachAddressAndOrdersTheFastestFirst() throws Exception {
        ServerSocket live = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int gonePort = gone.getLocalPort();
        gone.close();
        String liveUrl = "socket://127.0.0.1:" + live.getLocalPort();
        String goneUrl = "socket://127.0.0.1:" + gonePort;
        System.setProperty("pushsdk.connect.urls", goneUrl + "," + liveUrl);
        List<ServerHost> checked = new CopyOnWriteArrayList<>();
        final XfrManager[] holder = new XfrManager[1];
        XfrCallback callback = host -> {
            checked.add(host);
            holder[0].putItem(host);
        };
        holder[0] = new XfrManager(null, null) {
            @Override
            public int getMode() {
                return XfrConfig.Mode.NORMAL;
            }

            @Override
            public XfrCallback getHandler() {
                return callback;
            }
        };
        XfrManager xfr = holder[0];
        assertEquals(2, xfr.entries.size());
        xfr.refreshIfStale(); // never checked: stale, so every address is checked
        assertTrue(pump(() -> checked.size() == 2));
        assertTrue(xfr.getEntry(liveUrl).host.valid);
        assertFalse(xfr.getEntry(goneUrl).host.valid);
        assertEquals(liveUrl, xfr.state.hosts.get(0).getAddress());
        live.close();
    }

    @Test
    public void controllerAndDelayRules() {
        ConnectionController controller = SessionManager.instance.controller;
        assertEquals(-1, controller.dispatchTask(null, new IdentityPacket(), true));
        // not suspended: only the login, heartbeat and identity packets may go
        assertEquals(-3, controller.dispatchTask("cid", new DataPacket(), false));
        // not connected: allowed, but nothing goes out
        int before = SessionManager.instance.sessionSender.sent.size();
        assertEquals(0, controller.dispatchTask("cid", new IdentityPacket(), true));
        assertEquals(before, SessionManager.instance.sessionSender.sent.size());

        // degenerate: the delay steps need the network check, which reads the service "" and fails,
        // so the wait is always the 20-minute ceiling and the check delay is left as it was
        PushConfig.checkDelay = 300L;
        assertEquals(1200000L, new ReconnectDelayProvider().a());
        assertEquals(300L, PushConfig.checkDelay);
    }

    private static Object readFrame(int type, int flag, int g3, String body) throws IOException {
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[9 + text.length];
        bytes[3] = (byte) text.length;
        bytes[4] = (byte) type;
        bytes[5] = (byte) flag;
        bytes[6] = (byte) g3;
        System.arraycopy(text, 0, bytes, 9, text.length);
        ChainNode frames = new FrameCodec();
        new a("command", frames);
        return frames.processEntry(null, new StreamReader(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void commandCoderRules_flagAndTypeDecideWhatReachesTheDispatcher() throws Exception {
        Object feedback = readFrame(37, 7, 0, "{\"id\":1}");
        assertTrue(feedback instanceof m);
        assertEquals("{\"id\":1}", ((m) feedback).content);
        assertNull(readFrame(37, 0, 0, "{}"));   // neither flag 1 nor 7
        assertNull(readFrame(99, 7, 0, "{}"));   // no command of that type
        assertNull(readFrame(20, 7, 32, "{}"));  // flag 7 with g_3 32 needs the status check
        assertNull(readFrame(26, 1, 0, "{\"a\":\"b\"}"));
        // degenerate: the status check's key and value are hidden strings (""), so only {"":""} passes it
        assertTrue(readFrame(26, 1, 0, "{\"\":\"\"}") instanceof n);

        // commands to frames: the type goes in the frame's head, the body after it
        DataPacket none = new DataPacket();
        ChainNode frames = new FrameCodec();
        new a("command", frames);
        m out = new m();
        out.content = "x";
        byte[] bytes = (byte[]) frames.process(null, out);
        assertEquals(37, bytes[4]);
        assertEquals('x', bytes[9]);
        assertEquals(0, ((byte[]) frames.process(null, none)).length);
    }
}
