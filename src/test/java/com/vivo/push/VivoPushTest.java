package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.cache.PushMessageCache;
import com.vivo.push.command.CommandSender;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.SettingsCommand;
import com.vivo.push.command2.TagsCommand;
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.command3.HandlerFactory;
import com.vivo.push.crypto.KeystoreAesKey;
import com.vivo.push.crypto.KeystoreSigner;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.sdk.CommandService;
import com.vivo.push.util.AppStateManager;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.SettingsUtil;
import com.vivo.pushhost.SystemPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The jobs of com.vivo.push, each from its start: the system push service stand-in sends a command Intent to
 * the app's CommandService (or CommandReceiver), or the app calls PushClient2. Every hidden Bundle key is ""
 * at run time, so a command's fields share one key and the last one written wins (asserted as such).
 */
@RunWith(RobolectricTestRunner.class)
public class VivoPushTest {
    /** Records what the client hands to the app. */
    public static final class Recorder extends CommandReceiver {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            events.add("message " + message.getMessage() + " " + message.getMsgId());
        }

        @Override
        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            events.add("clicked " + message.title);
        }

        @Override
        public void onTagsChanged(Context context, boolean added, int code, List<String> tags, List<String> aliases, String token) {
            events.add((added ? "added " : "removed ") + tags + " " + aliases + " " + code + " " + token);
        }

        @Override
        public void onCommandResult(Context context, String token, int code) {
            events.add("result " + token + " " + code);
        }
    }

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's start has started the igexin push service
        recorder = new Recorder();
        PushClient2.getInstance().setMessageCallback(recorder);
        PushClient2.getInstance().setSignatureCheckEnabled(false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installPushService(1400);
    }

    public static void installPushService(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = SystemPushService.PACKAGE;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(SystemPushService.PACKAGE, SystemPushService.PACKAGE + ".Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(PackageUtil.PUSH_SERVICE_ACTION));
    }

    /** A command's fields as its own write side puts them into a Bundle. */
    static Bundle fields(PushCommand command) {
        ClientMessage message = new ClientMessage(null, null, new Bundle());
        command.writeToBundle(message);
        return message.getBundle();
    }

    /** The push service delivers a command; Android starts the app's CommandService with it. */
    private void deliver(int id, Bundle fields) throws Exception {
        Intent intent = SystemPushService.deliver(app, id, fields);
        assertEquals(intent.getComponent(), shadowOf(app).getNextStartedService().getComponent());
        Robolectric.buildService(CommandService.class, intent).create().startCommand(0, 1);
        settle();
    }

    /** Lets the background executor, the main looper and the async tasks finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            PushExecutor.execute(latch::countDown);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The commands the client sent to the push service: "id:value of the shared key". */
    public static List<String> sent() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (SystemPushService.PACKAGE.equals(i.getPackage())) {
                assertEquals(app.getPackageName(), i.getStringExtra(PushCommand.KEY_PACKAGE));
                out.add(i.getIntExtra(PushCommand.KEY_COMMAND, -1) + ":" + i.getExtras().get(""));
            }
        }
        return out;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(SettingsUtil.PREFS, Context.MODE_PRIVATE);
    }

    private static InsideNotificationItem item(String title, int skipType, String skipContent) {
        InsideNotificationItem item = new InsideNotificationItem();
        item.title = title;
        item.content = "body of " + title;
        item.skipType = skipType;
        item.skipContent = skipContent;
        item.params.put("k1", "v1");
        item.params.put("k2", "v2");
        return item;
    }

    @Test
    public void showsPushedNotificationAndReportsIt() throws Exception {
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = item("Sale", 1, null);
        deliver(4, fields(command));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The item JSON is the last field written, so it survives; the serial id (the notification id) reads back as -1.
        Notification shown = shadowOf(nm).getNotification(NotifyAdapterUtil.TAG, -1);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("body of Sale", shown.extras.getString(Notification.EXTRA_TEXT));
        // ack (alias 2013 with the serial id), then report 6 (ExtrasCommand 2012; its code is the last field written)
        assertEquals(Arrays.asList("2013:-1", "2012:6"), sent());
    }

    @Test
    public void signatureCheckOnWithoutKeyReports1021AndShowsNothing() throws Exception {
        PushClient2.getInstance().setSignatureCheckEnabled(true);
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = item("Sale", 1, null);
        deliver(4, fields(command));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(Arrays.asList("2013:-1", "2012:1021"), sent());
    }

    @Test
    public void pushSwitchedOffReports1020() throws Exception {
        prefs().edit().putBoolean("enable_push", false).commit();
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = item("Sale", 1, null);
        deliver(4, fields(command));
        assertEquals(Arrays.asList("2013:-1", "2012:1020"), sent());
    }

    @Test
    public void appShowingItItselfReports2120() throws Exception {
        PushClient2.getInstance().setMessageCallback(new CommandReceiver() {
            @Override
            public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
                return true;
            }
        });
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = item("Sale", 1, null);
        deliver(4, fields(command));
        assertEquals(Arrays.asList("2013:-1", "2012:2120"), sent());
    }

    @Test
    public void oldServiceVersionGetsNoSuccessReport() throws Exception {
        installPushService(1300);
        NotificationItemCommand command = new NotificationItemCommand();
        command.notificationItem = item("Sale", 1, null);
        deliver(4, fields(command));
        assertEquals(Arrays.asList("2013:-1"), sent());
    }

    @Test
    public void deliversPassThroughMessageToTheApp() throws Exception {
        UnvarnishedMessageCommand command = new UnvarnishedMessageCommand();
        command.message = new UnvarnishedMessage("{\"msgId\":9,\"targetType\":1,\"message\":\"a,b,c\"}");
        deliver(3, fields(command));
        // msg id: the serial id, which reads back as -1 (shared key)
        assertEquals(Arrays.asList("message a,b,c -1"), recorder.events);
        assertEquals(Arrays.asList("2013:-1"), sent());
    }

    @Test
    public void receiverPathHandsTheMessageToTheAppsCallback() throws Exception {
        UnvarnishedMessageCommand command = new UnvarnishedMessageCommand();
        command.message = new UnvarnishedMessage("{\"message\":\"x y\"}");
        SystemPushService.broadcast(app, 3, fields(command));
        settle();
        assertEquals(Arrays.asList("message x y -1"), recorder.events);
    }

    @Test
    public void clickIntentLosesItsItemToTheSharedKey() throws Exception {
        // InsideNotificationCommand writes the payload last: the item JSON is gone, the handler stops at "no item".
        Bundle fields = fields(new com.vivo.push.command2.InsideNotificationCommand(app.getPackageName(), 7, item("Sale", 1, null)));
        deliver(5, fields);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(recorder.events.isEmpty());
        assertEquals(new ArrayList<String>(), sent());
    }

    @Test
    public void repealIntentCarriesNoTimestamp() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NotifyAdapterUtil.TAG, 5, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        // The last field written is the int code, so the timestamp (notification id) reads back as -1: nothing is withdrawn.
        deliver(20, fields(new com.vivo.push.command2.TimestampCommand()));
        assertEquals(1, shadowOf(nm).size());
        assertEquals(new ArrayList<String>(), sent());
        // With the signature check on (and no server key) the repeal is refused: report 1021.
        PushClient2.getInstance().setSignatureCheckEnabled(true);
        deliver(20, fields(new com.vivo.push.command2.TimestampCommand()));
        assertEquals(Arrays.asList("2012:1021"), sent());
    }

    @Test
    public void appliesTagAndAliasSyncResults() throws Exception {
        PushClient2.getInstance().removeTags(PushClient2.getInstance().getTags());
        PushClient2.getInstance().addTags(Arrays.asList("red", "blue", "green"));
        Bundle fields = new Bundle();
        // tags and aliases share the key: both read back as this list; both prefixes are "", so all count as removed
        fields.putStringArrayList("", new ArrayList<>(Arrays.asList("red", "blue")));
        deliver(2004, fields);
        assertEquals(Arrays.asList("green"), PushClient2.getInstance().getTags());
        deliver(2002, fields);
        assertEquals(Arrays.asList("result null 0", "removed [red, blue] [red, blue] 0 null",
                "result null 0", "removed [red, blue] [red, blue] 0 null"), recorder.events);
    }

    @Test
    public void componentSwitchOutsideTheMainProcess() throws Exception {
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(push));
        ComponentName service = new ComponentName(app, CommandService.class);
        ComponentName receiver = new ComponentName(app, CommandReceiver.class);
        int receiverState = app.getPackageManager().getComponentEnabledSetting(receiver);
        Bundle fields = new Bundle();
        fields.putInt("", 2); // start and end value share the key: both are 2 (disable)
        deliver(12, fields);
        // The actions the switch looks the components up by are hidden (""): nothing resolves, states stay;
        // disabling the receiver still refreshes the app state.
        assertFalse(app.getPackageManager().getComponentEnabledSetting(service) == 2);
        assertEquals(receiverState, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertTrue(prefs().contains(AppStateManager.KEY_VERSION));
    }

    @Test
    public void componentSwitchDoesNothingInTheMainProcess() throws Exception {
        Bundle fields = new Bundle();
        fields.putInt("", 2);
        deliver(12, fields);
        assertFalse(prefs().contains(AppStateManager.KEY_VERSION));
    }

    @Test
    public void storesServerCounters() throws Exception {
        Bundle fields = new Bundle();
        fields.putInt("", 30); // offset and limit share the key, and are stored under one key ""
        deliver(2016, fields);
        assertEquals(30, prefs().getInt("", -1));
    }

    @Test
    public void refreshesAppState() throws Exception {
        deliver(9, fields(new com.vivo.push.command2.ResetCommand()));
        assertTrue(prefs().getBoolean(AppStateManager.KEY_NOTIFY, false));
        assertTrue(prefs().contains(AppStateManager.KEY_VERSION));
    }

    @Test
    public void sendsTagRequestToThePushService() {
        PushClient2.getInstance().sendCommand(new TagsCommand(true, app.getPackageName(), new ArrayList<>(Arrays.asList("red", "blue"))));
        assertEquals(Arrays.asList("2004:[red, blue]"), sent());
    }

    @Test
    public void requestRules() {
        // package not installed: validation refuses with 1002
        PushClient2.getInstance().sendCommand(new TagsCommand(true, "no.such.app", new ArrayList<>(Arrays.asList("a", "b"))));
        // client stopped (unregistered): the tag request gets 1005 once; another command goes out as a ping (1004)
        PushClient2.getInstance().stop();
        PushClient2.getInstance().sendCommand(new TagsCommand(false, app.getPackageName(), new ArrayList<>(Arrays.asList("a", "b"))));
        PushClient2.getInstance().sendCommand(new SettingsCommand());
        PushClient2.getInstance().initialize(app);
        assertEquals(Arrays.asList("result null 1002", "result null 1005"), recorder.events);
        assertEquals(Arrays.asList("2001:null"), sent());
        // no push service installed: nothing goes out
        shadowOf(app.getPackageManager()).removeService(new ComponentName(SystemPushService.PACKAGE, SystemPushService.PACKAGE + ".Service"));
        PushClient2.getInstance().sendCommand(new SettingsCommand());
        assertEquals(new ArrayList<String>(), sent());
    }

    @Test
    public void sendsCommandWithKeyExtras() {
        CommandSender.sendCommand(app, new SettingsCommand(), SystemPushService.PACKAGE);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SystemPushService.PACKAGE, intent.getPackage());
        assertEquals(12, intent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        // the key extra (Base64 of the session key) is the last value put under the shared key
        assertEquals(24, intent.getStringExtra("").length());
        // no package: nothing is sent
        CommandSender.sendCommand(app, new SettingsCommand(), "");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void wireFormatRoundTripAndUnknownCommand() {
        Bundle fields = new Bundle();
        fields.putInt("", 1);
        SettingsCommand settings = new SettingsCommand();
        Intent intent = new Intent().putExtras(fields).putExtra(PushCommand.KEY_COMMAND, 12);
        settings.readFromIntent(intent);
        assertEquals(1, settings.getStartValue());
        assertEquals(1, settings.getEndValue());
        Intent written = new Intent();
        settings.setPackageName("p");
        settings.writeToIntent(written);
        assertEquals(12, written.getIntExtra(PushCommand.KEY_COMMAND, 0));
        assertEquals("p", written.getStringExtra(PushCommand.KEY_PACKAGE));
        // an Intent with an unknown command id has no handler
        assertFalse(HandlerFactory.dispatch(app, new Intent().putExtra(PushCommand.KEY_COMMAND, 777), recorder));
    }

    @Test
    public void keyStoreSigningWithHiddenAlgorithmNames() throws Exception {
        // algorithm and key-store names are "": no key, sign gives null, verify false
        KeystoreSigner signer = new KeystoreSigner(app);
        assertNull(signer.sign("data"));
        assertNull(signer.getPublicKey());
        java.security.KeyPair pair = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair();
        assertFalse(signer.verify("data".getBytes(), pair.getPublic(), new byte[] {1, 2}));
        new KeystoreAesKey();
    }

    @Test
    public void messageCacheStaysEmpty() {
        assertFalse(PushMessageCache.getInstance().hasMessages());
        assertTrue(PushMessageCache.getInstance().getMessages().isEmpty());
    }
}
