package com.igexin.push.connect;

import android.content.Intent;
import android.os.Looper;

import com.igexin.base.util.codec.ByteUtil;
import com.igexin.base64.ChainNode;
import com.igexin.net.task.StreamReader;
import com.igexin.push.c.a.FrameCodec;
import com.igexin.push.c.a.a;
import com.igexin.push.c.c.m;
import com.igexin.push.c.c.n;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.controller.ConnectionController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.action.CacheRecord;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.StateManager;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.scheduler.timer.CheckTask;
import com.igexin.push.server.PushServer;
import com.igexin.push.session.SessionSender;
import com.igexin.push.task.ReconnectDelayProvider;
import com.igexin.push.task.packet.AckPacket;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.task.packet.ResultPacket;
import com.igexin.push.timer.task.IdleCheckTask;
import com.igexin.push.timer.task.ReconnectTask;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        ConnectionManager.getInstance().getPolicy().reset(); // no reconnect wait left by earlier tests
        PushConfig.online = false;
        PushConfig.onlineNotified = false;
        PushConfig.clientId = 0;
        PushConfig.endpoint = null;
        PushConfig.networkConnected = false;
    }

    @After
    public void tearDown() {
        SessionSender.writer = null; // no reconnect while the connection is torn down
        com.igexin.net.task.ConnectionManager socket = com.igexin.net.task.ConnectionManager.getInstance();
        // every task closed directly: a close that the test's end left queued on the main looper is dropped with it
        socket.closeAll();
        pump(socket::isAllClosed);
        socket.resetScheduled();
        shadowOf(Looper.getMainLooper()).idle(); // the connection-lost event, with no writer to reconnect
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
    public void connectionJob_serviceStartConnectsSendsWhatTheCoreSendsTakesRepliesAndReconnectsWhenDropped() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            // checkAndConnect's network check reads the connectivity service by a hidden name ("") and fails, but
            // the start's SessionSender.checkConnection() -> reconnect() -> resetConnection(false) connects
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
            // the identity reply sets the client id and the client reports its state as the default command (type 0);
            // degenerate: the identity strings are read in a hidden charset ("") and come out empty, and the state's
            // JSON keys are hidden, so the report holds only the last value put under ""
            String state = "{\"\":" + PushConfig.pushEnabled + "}";
            assertFrame(server.read(), 0, state);
            assertTrue(pump(() -> PushConfig.online && PushConfig.clientId == 77L));
            assertNull(PushConfig.endpoint);
            assertEquals(StateManager.State.CONNECTED, StateManager.getInstance().getState());

            // the server info reply ({"":""} matches its hidden action name) starts the device-info upload;
            // degenerate: its keys are hidden, each value put under "" replaces the one before, the last is ""
            server.send(26, 7, 0, "{\"\":\"\"}".getBytes(StandardCharsets.UTF_8));
            assertFrame(server.read(), 0, "{\"\":{\"\":\"\"}}");

            // the check timer's heartbeat (online: checkMessage) goes out as an empty default command
            CheckTask.getInstance().execute();
            assertFrame(server.read(), 0, "");

            // a notice of code 0 has the state reported again; a report ack of code 1 marks the report pending
            server.send(97, 7, 0, new byte[]{0});
            assertFrame(server.read(), 0, state);
            PushConfig.reportPending = false;
            server.send(20, 7, 0, new byte[]{1});
            assertTrue(pump(() -> PushConfig.reportPending));

            // the server drops the connection: the client goes offline, tells the app and connects again
            server.drop();
            assertTrue(pump(() -> !PushConfig.online));
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                    intent -> intent.getIntExtra(PushManager2.KEY_ACTION, -1) == PushManager2.ACTION_OFFLINE));
            pump(() -> com.igexin.net.task.ConnectionManager.getInstance().connector != null);
            assertTrue(server.accept(5000));
        }
    }

    private static void assertFrame(PushServer.Frame frame, int type, String body) {
        assertEquals(type, frame.type);
        assertEquals(body, new String(frame.body, StandardCharsets.UTF_8));
    }

    @Test
    public void reconnectJob_scheduleAfterReconnectsAfterItsDelay() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            SessionSender.setConnected(false);
            long start = System.currentTimeMillis();
            ReconnectTask.getInstance().scheduleAfter(300L);
            assertFalse(SessionSender.isConnecting());
            // the core's alarm scheduler runs it when due: the session (its writer set by the start) reconnects;
            // it is connecting, not connected, until the server accepts the login
            assertTrue(pump(SessionSender::isConnecting));
            assertTrue(System.currentTimeMillis() - start >= 300L);
            assertFalse(SessionSender.isConnected());
        }
    }

    @Test
    public void socketRecovers_eachOfThreeTeardownsPostsItsClosedEventAndTheNextConnectionOpens() throws Exception {
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            com.igexin.net.task.ConnectionManager socket = com.igexin.net.task.ConnectionManager.getInstance();
            ConnectionPolicy policy = ConnectionManager.getInstance().getPolicy();
            // the start connects (SessionSender.checkConnection -> reconnect -> resetConnection(false)); each lost
            // connection connects again the same way
            for (int i = 0; ; i++) {
                // the main looper (this thread) runs the connect: pump it until the server takes the connection
                assertTrue("connection " + i, pump(() -> accepted(server)));
                if (i == 3) {
                    break; // the fourth connection is up after the third teardown
                }
                int failures = policy.getFailures();
                socket.scheduleRetry(); // a socket error: every task is closed
                // the core gets the socket's closed event (the reconnect policy counts it)
                assertTrue("teardown " + (i + 1), pump(() -> policy.getFailures() > failures));
            }
        }
    }

    @Test
    public void idleCheck_aConnectionSilentPastAHeartbeatAndTheSocketTimeoutIsClosedAndMadeAgain() throws Exception {
        int interval = SdkConfig.heartbeatInterval;
        int timeout = SdkConfig.socketTimeout;
        try (PushServer server = new PushServer()) {
            Robolectric.buildService(PushService.class, new Intent()).create().startCommand(0, 1);
            assertTrue(pump(() -> accepted(server)));
            assertTrue(pump(() -> com.igexin.net.task.ConnectionManager.getInstance().writer != null));
            server.send(5, 7, 0, new byte[0]); // the login result: connected, and the last packet heard
            assertTrue(pump(SessionSender::isConnected));
            SdkConfig.heartbeatInterval = 0;
            SdkConfig.socketTimeout = 0;
            Thread.sleep(10);
            IdleCheckTask.getInstance().execute();
            assertTrue(pump(() -> accepted(server)));
        } finally {
            SdkConfig.heartbeatInterval = interval;
            SdkConfig.socketTimeout = timeout;
        }
    }

    private static boolean accepted(PushServer server) {
        try {
            return server.accept(50);
        } catch (IOException e) {
            return false;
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
        // not connected: allowed, but nothing goes out, so the send failed
        int before = SessionManager.instance.sessionSender.sent.size();
        assertEquals(-2, controller.dispatchTask("cid", new IdentityPacket(), true));
        assertEquals(before, SessionManager.instance.sessionSender.sent.size());

        // degenerate: the delay steps need the network check, which reads the service "" and fails,
        // so the wait is always the 20-minute ceiling and the check delay is left as it was
        PushConfig.checkDelay = 300L;
        assertEquals(1200000L, new ReconnectDelayProvider().a());
        assertEquals(300L, PushConfig.checkDelay);
    }

    private static Object readFrame(int type, int flag, int g3, String body) throws IOException {
        return readFrame(type, flag, g3, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Object readFrame(int type, int flag, int g3, byte[] text) throws IOException {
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
    public void commandCoderRules_flagAndTypeDecideWhatReachesTheDispatcherAndRepliesCarryTheirValues() throws Exception {
        Object feedback = readFrame(37, 7, 0, "{\"id\":1}");
        assertTrue(feedback instanceof m);
        assertEquals("{\"id\":1}", ((m) feedback).content);
        assertNull(readFrame(37, 0, 0, "{}"));   // neither flag 1 nor 7
        assertNull(readFrame(99, 7, 0, "{}"));   // no command of that type
        assertNull(readFrame(20, 7, 32, "{}"));  // flag 7 with g_3 32 needs the status check
        assertTrue(readFrame(20, 1, 0, "{}") instanceof AckPacket); // flag 1: any type but 26 passes
        assertNull(readFrame(26, 1, 0, "{\"a\":\"b\"}"));
        // degenerate: the status check's key and value are hidden strings (""), so only {"":""} passes it
        assertTrue(readFrame(26, 1, 0, "{\"\":\"\"}") instanceof n);

        // replies carry their values: a notice's and a report ack's code is the body's first byte, a feedback's
        // record id its first 8 bytes, and the feedback handler drops that cached record
        assertEquals(5, ((ResultPacket) readFrame(97, 7, 0, new byte[]{5})).code);
        assertEquals(1, ((AckPacket) readFrame(20, 7, 0, new byte[]{1})).code);
        long recordId = 1734400000123L;
        MessageStore.getInstance().addRecord(new CacheRecord(recordId, "{}", (byte) 3, 0));
        byte[] idBytes = new byte[8];
        ByteUtil.writeLong(recordId, idBytes, 0);
        PushMessageDispatcher.getInstance().handle((ReceivedPacket) readFrame(37, 7, 0, idBytes));
        assertNull(MessageStore.getInstance().findById(recordId));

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
