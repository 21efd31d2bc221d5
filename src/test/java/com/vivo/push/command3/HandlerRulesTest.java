/*
 * Drives the push SDK's message handlers directly, skipping the command service, to check the
 * rules they keep. Notification clicks open only targets inside the app and report 1030. A repeal
 * withdraws the notification its timestamp names. A picture is fetched only off mobile data.
 * Posting still goes ahead when the status check finds no manager. Each test builds a command,
 * wraps it in a handler and passes it to run, which wires in the context and the recording
 * callback, runs the handler, then lets background work settle so that VivoPushTest.sent and the
 * recorder's events can be asserted.
 */
package com.vivo.push.command3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.ClientMessage;
import com.vivo.push.PushClient2;
import com.vivo.push.VivoPushTest;
import com.vivo.push.command2.InsideNotificationCommand;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.TimestampCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotifyAdapterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Rules the jobs rest on, driven on the handlers the factory would create. */
@RunWith(RobolectricTestRunner.class)
public class HandlerRulesTest {
    private Application app;
    private VivoPushTest.Recorder recorder;

    /**
     * PushClient2 is a singleton shared by every test, so its callback and signature check are
     * reset here; otherwise one test's settings would leak into the next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        recorder = new VivoPushTest.Recorder();
        PushClient2.getInstance().setMessageCallback(recorder);
        PushClient2.getInstance().setSignatureCheckEnabled(false);
        // Running async tasks inline lets handler work that goes through AsyncTask finish before
        // run returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Version 1400 is new enough for success reports to go out; VivoPushTest shows that a 1300
        // service gets only the ack.
        VivoPushTest.installPushService(1400);
    }

    /**
     * The factory is bypassed, so the context field and callback must be set by hand before run.
     * settle then drains the push executor and the main looper three times, letting reports queued
     * in a chain reach the shadow's started-service list.
     */
    private <T extends BaseMessageHandler> T run(T handler) throws Exception {
        handler.context = app;
        handler.setMessageCallback(recorder);
        handler.run();
        VivoPushTest.settle();
        return handler;
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), because the activity may be started
     * from a background thread after run returns. It returns null if nothing starts in that
     * window.
     */
    private Intent nextActivity() throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The command carries notification id 7, the same id the first test posts, so a handled click
     * can be seen to cancel it.
     */
    private InsideNotificationCommand click(String targetPackage, int skipType, String skipContent) {
        InsideNotificationItem item = new InsideNotificationItem();
        item.title = "Sale";
        item.skipType = skipType;
        item.skipContent = skipContent;
        item.params.put("k1", "v1");
        item.params.put("k2", "v2");
        return new InsideNotificationCommand(targetPackage, 7, item);
    }

    @Test
    public void clickOpensTheAppWithTheParamsAndReports1030() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NotifyAdapterUtil.TAG, 7, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        // The notification with id 7 is posted just above; the asserted size of 0 shows the click
        // cancelled it.
        run(new SkipHandler(click(app.getPackageName(), 1, null)));
        Intent launched = nextActivity();
        // no running-task list (the service name is hidden): the launcher activity is started
        assertEquals("com.pushsdk.MainActivity", launched.getComponent().getClassName());
        assertEquals("v2", launched.getStringExtra("k2"));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(Arrays.asList("2012:1030"), VivoPushTest.sent());
        assertEquals(Arrays.asList("clicked Sale"), recorder.events);
    }

    @Test
    public void clickTargetsStayInsideTheApp() throws Exception {
        // another package's notification: nothing
        run(new SkipHandler(click("other.app", 1, null)));
        // skip type 2 opens the URL (the scheme test reads "" and passes any text)
        run(new SkipHandler(click(app.getPackageName(), 2, "https://example.com/a")));
        assertEquals("https://example.com/a", nextActivity().getDataString());
        // skip type 4: an Intent for another package is refused; one for the app's exported activity starts
        run(new SkipHandler(click(app.getPackageName(), 4, "intent:#Intent;package=other.app;end")));
        // Checked at once rather than polled, since a refused Intent is never started and waiting
        // would only delay the test.
        assertNull(shadowOf(app).getNextStartedActivity());
        run(new SkipHandler(click(app.getPackageName(), 4, "intent:#Intent;component=com.pushsdk/.MainActivity;end")));
        assertEquals("v1", nextActivity().getStringExtra("k1"));
        assertEquals(Arrays.asList("clicked Sale", "clicked Sale"), recorder.events);
    }

    @Test
    public void repealWithATimestampWithdrawsThatNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        nm.notify(NotifyAdapterUtil.TAG, 5, n);
        nm.notify(NotifyAdapterUtil.TAG, 6, n);
        Bundle bundle = new Bundle();
        bundle.putLong("", 5L); // a long under the shared key: timestamp and serial id both read 5
        TimestampCommand command = new TimestampCommand();
        command.readFromBundle(new ClientMessage(null, null, bundle));
        run(new NotifyRepealHandler(command));
        // Of ids 5 and 6 only 5 is withdrawn, so exactly one notification remains and it is id 6.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(6, nm.getActiveNotifications()[0].getId());
        assertEquals(Arrays.asList("2012:1031"), VivoPushTest.sent());
    }

    @Test
    public void pictureIsNotFetchedOnMobileData() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is counted and answered 404 with no body, so the tests check which URLs are
        // requested, not what is drawn.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            NotificationItemCommand command = new NotificationItemCommand();
            command.notificationItem = new InsideNotificationItem();
            command.notificationItem.title = "Pic";
            command.notificationItem.iconUrl = base + "/icon";
            command.notificationItem.purePicUrl = base + "/pic";
            run(new NotificationHandler(command));
            // On mobile data only the icon is requested, and the handler clears the item's picture
            // URL.
            assertEquals(1, hits.get()); // icon only
            assertNull(command.notificationItem.getPurePicUrl());
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The URL is set again because the mobile-data run cleared it; without this the Wi-Fi
            // run would have no picture to fetch.
            command.notificationItem.purePicUrl = base + "/pic";
            run(new NotificationHandler(command));
            // The count goes from 1 to 3: this run requests the icon once more and the picture
            // once.
            assertEquals(3, hits.get()); // icon and picture
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void notificationsOffStillPostsBecauseTheStatusCheckFindsNoManager() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = new InsideNotificationItem();
        command.notificationItem.title = "Off";
        // the notification service is looked up by a hidden name (""): no manager, so no 2104/2121 stop
        run(new NotificationHandler(command));
        // Although notifications are switched off in the shadow, one notification is posted.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(Arrays.asList("2013:0", "2012:6"), VivoPushTest.sent());
    }
}
