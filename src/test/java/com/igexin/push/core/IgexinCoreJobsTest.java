package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.base.util.log.record.LogRecorder;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.core.feedback.FeedbackHandler;
import com.igexin.push.core.action.ClearActionBean;
import com.igexin.push.core.init.HeartbeatAction;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.packet.ReceivedPacket;
import com.igexin.push.task.TaskManager;
import com.igexin.push.task.packet.AckPacket;
import com.igexin.push.task.packet.HeartbeatPacket;
import com.igexin.push.task.packet.IdentityPacket;
import com.igexin.push.task.packet.StatePacket;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * One test a job of the push core, from the app's start (PushManager.initialize) and the packets the push
 * connection hands the dispatcher. Every JSON key of the first commit is a hidden string, "" at run time, so
 * the messages carry their values under the key "" and several results are degenerate, as each test says.
 */
@RunWith(RobolectricTestRunner.class)
public class IgexinCoreJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = CoreTestSupport.start();
    }

    @After
    public void tearDown() {
        CoreTestSupport.stop();
    }

    @Test
    public void startInitialisesTheCoreOpensTheDatabaseOnAFreshInstallAndStartsThePushService() {
        assertTrue(PushConfig.initialized);
        // a fresh install (keys cleared, new app data): the data key is set from the loaded key and the database opens
        assertNotNull(TaskExecutor.getInstance().database);
        assertEquals(PushConfig.cryptoKey, PushConfig.dataKey);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // the start extra is read under a hidden key: absent, so ""
        assertEquals("", PushConfig.startExtra);
    }

    @Test
    public void pushMessageKeepsItsTaskButEveryActionTypeIsTheHiddenNameSoEachActionIsNotificationCancel() {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        manager.notify(5, new android.app.Notification());
        // degenerate: the chain key, the type key and every action name are hidden (""), so all actions register
        // under "" and the last registered (notification-cancel) takes every action; task and message id are read
        // under "" too and are the chain's text. Its clear-all flag and task id come from the same "" value (""):
        // nothing is cancelled
        String chain = "[{\"\":\"\"}]";
        assertTrue(CoreTestSupport.receive("{\"\":" + chain + "}"));
        PushTaskBean task = PushConfig.taskBeans.get(chain + chain);
        assertTrue(task.getActionChains().get(0) instanceof ClearActionBean);
        assertEquals(1, shadowOf(manager).size());
        assertFalse(task.isStop());
    }

    @Test
    public void serverRepliesReachAliasAndServerInfoHandlersButFeedbackDegenerates() throws Exception {
        PushConfig.appId = "app1";
        // each handler checks its action under the hidden key against a hidden name: {"":""} matches all of them;
        // the feedback handler then reads its time as a number from the same "" value and gives up
        assertTrue(CoreTestSupport.receive("{\"\":\"\"}"));
        List<Integer> actions = CoreTestSupport.broadcastActions(app);
        assertTrue(actions.contains(PushManager2.ACTION_BIND_ALIAS));
        assertTrue(actions.contains(PushManager2.ACTION_UNBIND_ALIAS));
        assertEquals(2, actions.size());
        assertEquals("", PushConfig.serverInfo);
        // the device info upload that the server info starts runs on the alarm scheduler's thread
        assertTrue(CoreTestSupport.await(() -> CoreTestSupport.sent().size() == 1));
    }

    @Test
    public void identityPacketIsCheckedAndTheStateReportedWithEmptyStringsFromHiddenCharset() {
        IdentityPacket packet = new IdentityPacket();
        packet.sessionId = 42L;
        packet.clientId = "cid-1";
        packet.secret = "s3";
        IdentityPacket received = new IdentityPacket();
        received.decode(packet.encode());
        // the strings are read with a hidden charset name (""): they decode empty, only the id comes through
        assertEquals(42L, received.sessionId);
        assertEquals("", received.clientId);
        assertNull(PushManager.getInstance().getClientid(app));
        assertTrue(PushMessageDispatcher.getInstance().handle(received));
        assertEquals(42L, PushConfig.clientId);
        assertEquals("42", PushManager.getInstance().getClientid(app));
        assertNull(PushConfig.endpoint);
        List<ReceivedPacket> sent = CoreTestSupport.sent();
        assertTrue(sent.get(sent.size() - 1) instanceof StatePacket);
    }

    @Test
    public void reportAckMarksTheReportPending() {
        PushConfig.reportPending = false;
        AckPacket ack = new AckPacket();
        ack.code = 1;
        int records = LogRecorder.getInstance().records().size();
        assertTrue(PushMessageDispatcher.getInstance().handle(ack));
        assertTrue(PushConfig.reportPending);
        assertEquals(records + 1, LogRecorder.getInstance().records().size());
    }

    @Test
    public void heartbeatAnswerIsCounted() {
        // the dispatcher registers no handler for heartbeats: the command is driven directly
        int before = TaskManager.Holder.getInstance().getHeartbeats();
        assertTrue(new HeartbeatAction().process(new HeartbeatPacket()));
        assertEquals(before + 1, TaskManager.Holder.getInstance().getHeartbeats());
    }

    @Test
    public void feedbackIntentIsHandedToTheApp() {
        // package and action are read under the same hidden extra key
        PushConfig.feedbackAction = app.getPackageName();
        Intent intent = new Intent().putExtra("", app.getPackageName());
        FeedbackHandler.handleFeedback(intent);
        assertTrue(CoreTestSupport.broadcastActions(app).size() == 1);
    }

    @Test
    public void pushActivityFindsNoTaskAndFinishes() {
        // the registry's registerTask/launchActivity are private and unused: no task can be found
        Intent intent = new Intent(app, PushActivity.class).putExtra("id", 7L);
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
