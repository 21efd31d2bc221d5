/*
 * Checks the rules the push core's jobs keep, each test starting the core through
 * CoreTestSupport.start and unhooking the fake connection afterwards. Message and action tests
 * feed JSON through CoreTestSupport.receive or call TaskProcessor directly. Cache and config tests
 * call MessageStore and ConfigStore. Connection tests post socket events that the main looper
 * delivers, and push packets through SessionManager's SessionSender. PushConfig and the singletons
 * keep static state between tests, so the helper resets PushConfig first and setUp also empties
 * the message store.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.igexin.net.task.MessageWhat;
import com.igexin.push.core.action.ActionLink;
import com.igexin.push.core.action.CacheRecord;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.core.init.InitTask;
import com.igexin.push.dispatch.MessageDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.session.SessionSender;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the push core's jobs rest on: the action chain, the message cache, the connection events. */
@RunWith(RobolectricTestRunner.class)
public class IgexinCoreRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = CoreTestSupport.start();
        // MessageStore is a singleton whose records outlive a test; emptying them lets the cache
        // test count its own records from zero.
        MessageStore.getInstance().records.clear();
    }

    @After
    public void tearDown() {
        CoreTestSupport.stop();
    }

    /** A push message: its action chain under the hidden key "", one action object each of the hidden type "". */
    private static final String CHAIN = "{\"\":[{\"\":\"\"}]}";

    @Test
    public void anActionTypeOtherThanTheHiddenNameRejectsTheWholeMessage() {
        // The second action's type "stop" is not the one name every action registers under, and
        // the test expects no task to be kept at all: one unknown action rejects the whole message
        // rather than being skipped.
        CoreTestSupport.receive("{\"\":[{\"\":\"\"},{\"\":\"stop\"}]}");
        assertTrue(PushConfig.taskBeans.isEmpty());
    }

    @Test
    public void messageThatIsNotJsonIsNotTaken() {
        // Input that is not JSON must leave no trace: neither a broadcast to the app nor any
        // packet written to the connection.
        CoreTestSupport.receive("not json");
        assertTrue(CoreTestSupport.broadcastActions(app).isEmpty());
        assertTrue(CoreTestSupport.sent().isEmpty());
    }

    @Test
    public void anActionRunsOncePerTaskAndUnknownIdsDoNothing() throws Exception {
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId("t2");
        bean.setMessageId("m2");
        // checkTask registers the chain's single action under task "t2" and message "m2";
        // checkPermission then hands out each action once.
        assertTrue(TaskProcessor.getInstance().checkTask(new JSONObject(CHAIN), bean));
        // First call with the chain's action id passes, and a repeat of it fails. An action id "9"
        // that the chain does not hold fails, and so does an unknown task "nope".
        assertTrue(TaskProcessor.getInstance().checkPermission("t2", "m2", ""));
        assertFalse(TaskProcessor.getInstance().checkPermission("t2", "m2", ""));
        assertFalse(TaskProcessor.getInstance().checkPermission("t2", "m2", "9"));
        assertFalse(TaskProcessor.getInstance().checkPermission("nope", "m2", ""));
    }

    @Test
    public void actionsWaitUntilTheCoreIsReady() throws Exception {
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId("t3");
        bean.setMessageId("m3");
        TaskProcessor.getInstance().checkTask(new JSONObject(CHAIN), bean);
        // While the core is not initialized, checkPermission refuses and the action is left
        // waiting; process() after the core is ready runs it, which is why the next check sees it
        // as already run.
        PushConfig.initialized = false;
        assertFalse(TaskProcessor.getInstance().checkPermission("t3", "m3", ""));
        PushConfig.initialized = true;
        TaskProcessor.getInstance().process();
        // the waiting action ran in process(): it does not run a second time
        assertFalse(TaskProcessor.getInstance().checkPermission("t3", "m3", ""));
    }

    @Test
    public void messageCacheCapsDeviceInfoAndKeepsOnlyTheNewestReport() {
        MessageStore store = MessageStore.getInstance();
        for (int i = 0; i < 5; i++) {
            // Five device-info records (type 5, ids 100 to 104) go in; the assertions below expect
            // the store to hold only three of them.
            store.addRecord(new CacheRecord(100 + i, "info" + i, (byte) 5, 0));
        }
        // Two reports (type 2): the newer replaces the older, so id 200 is no longer found and id
        // 201 keeps its content.
        store.addRecord(new CacheRecord(200, "report-a", (byte) 2, 0));
        store.addRecord(new CacheRecord(201, "report-b", (byte) 2, 0));
        int info = 0;
        int reports = 0;
        for (CacheRecord record : store.records) {
            info += record.type == 5 ? 1 : 0;
            reports += record.type == 2 ? 1 : 0;
        }
        assertEquals(3, info);
        assertEquals(1, reports);
        assertNull(store.findById(200));
        assertEquals("report-b", store.findById(201).content);
    }

    @Test
    public void sendCountersAreKeptInMemoryWhileTheHiddenTableNameFailsTheWrite() {
        // The values land in PushConfig even though the database write does not go through, as the
        // in-memory assertions show.
        ConfigStore.getInstance().saveSendCount(7);
        ConfigStore.getInstance().saveSendDate("2026-12-17");
        assertEquals(7, PushConfig.sendCount);
        assertEquals("2026-12-17", PushConfig.sendDate);
        // the config table's name is a hidden string: the read finds nothing
        assertNull(ConfigStore.readString(com.igexin.base64.TaskExecutor.getInstance().database, 54));
    }

    @Test
    public void closedSocketSchedulesAReconnectAndTellsTheAppItIsOffline() {
        // Start online so the test can see which socket event takes the connection down.
        PushConfig.online = true;
        // any other socket event leaves the connection be
        MessageDispatcher.post(MessageWhat.DISPATCH);
        // Runs the main looper's queued messages so the posted event is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushConfig.online);
        // every socket task closed: the socket-closed and connection-lost paths both run
        MessageDispatcher.post(MessageWhat.RESET);
        shadowOf(Looper.getMainLooper()).idle(); // the connection-lost event comes through the core's handler
        assertEquals(StateManager.State.DISCONNECTED, StateManager.getInstance().getState());
        // A positive reconnect interval is the sign that a reconnect was scheduled.
        assertTrue(PushConfig.reconnectInterval > 0);
        assertFalse(SessionSender.isConnected());
        assertFalse(PushConfig.online);
        assertTrue(CoreTestSupport.broadcastActions(app).contains(PushManager2.ACTION_OFFLINE));
    }

    @Test
    public void packetsGoOutOnlyThroughAConnectionThatIsUp() {
        SessionSender sender = SessionManager.instance.sessionSender;
        SessionSender.setConnected(false);
        // send answers -1 while the connection is down; the same holds while it is only
        // connecting, and 0 once the login reply has been handled.
        assertEquals(-1, sender.send("k", new DataPacket(), false));
        SessionSender.checkConnection();
        // connecting, not yet connected: nothing goes out until the server accepts the login (packet type 5)
        assertTrue(SessionSender.isConnecting());
        assertEquals(-1, sender.send("k", new DataPacket(), false));
        DataPacket login = new DataPacket();
        // A packet of the login type handled by the dispatcher is what moves the sender from
        // connecting to connected.
        login.type = InitTask.TYPE;
        assertTrue(PushMessageDispatcher.getInstance().handle(login));
        assertEquals(0, sender.send("k", new DataPacket(), false));
        assertTrue(sender.sent.isEmpty()); // a packet is held only while it is written
    }

    @Test
    public void linkAppendsAppIdWithTheHiddenSeparator() {
        ActionLink link = new ActionLink();
        link.baseUrl = "app://open";
        link.appendAppId = true;
        // The expected URL shows the base and appIdParam joined with nothing visible between them.
        PushConfig.appIdParam = "appid=7";
        assertEquals("app://openappid=7", link.buildUrl());
    }
}
