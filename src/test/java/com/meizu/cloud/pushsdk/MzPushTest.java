package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.action.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.action.SwitchHandler;
import com.meizu.cloud.pushsdk.handler.action2.ClickHandler;
import com.meizu.cloud.pushsdk.handler.action2.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.action2.ReceiveMessageHandler;
import com.meizu.cloud.pushsdk.handler.action2.StatisticsHandler;
import com.meizu.cloud.pushsdk.handler.notification.dispatch.NotifyMessageHandler;
import com.meizu.cloud.pushsdk.handler.unregister.UnRegisterHandler;
import com.meizu.cloud.pushsdk.logging.BooleanFlags;
import com.meizu.cloud.pushsdk.logging.LoggerFacade;
import com.meizu.cloud.pushsdk.network.HttpRequests;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.PlatformStorage;
import com.meizu.cloud.pushsdk.platform.api.PushRequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.strategy.NotificationPlatform;
import com.meizu.cloud.pushsdk.platform.strategy.PushSwitchTask;
import com.meizu.cloud.pushsdk.platform.strategy.RegisterPlatform;
import com.meizu.cloud.pushsdk.util.PackageUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pushhost.MzSystemPushService;

@RunWith(RobolectricTestRunner.class)
public class MzPushTest {
  private Application app;
  private String pkg;
  private final Recorder recorder = new Recorder();
  private HttpServer server;
  private final List<String> requests = new ArrayList<>();
  private volatile String answer = "{}";

  /** The app's receiver, recording its callbacks. */
  static class Recorder extends PushMessageReceiver {
    final List<String> calls = new ArrayList<>();

    @Override public void onIntentMessage(Context context, Intent intent) { calls.add("intent " + intent.getAction()); }
    @Override public void onPushIdReceived(Context context, String pushId) { calls.add("pushId " + pushId); }
    @Override public void onSwitchResult(Context context, boolean on) { calls.add("switch " + on); }
    @Override public void onMessage(Context context, MzPushMessage m) { calls.add("message " + m.getTaskId()); }
    @Override public void onMessageArrived(Context context, MzPushMessage m) { calls.add("arrived " + m.getTaskId()); }
    @Override public void onNotificationClicked(Context context, MzPushMessage m) { calls.add("clicked " + m.getTaskId()); }
    @Override public void onPushMessage(Context context, MzPushMessage m) { calls.add("push " + m.getTaskId()); }
    @Override public void onUnRegisterStatus(Context context, UnRegisterStatus s) { calls.add("unregister " + s.isUnRegisterSuccess()); }
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      synchronized (requests) {
        requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
      byte[] body = answer.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.setProperty(HttpRequests.SERVER_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  @After
  public void tearDown() {
    System.clearProperty(HttpRequests.SERVER_URL_SETTING);
    server.stop(0);
  }

  private MessageV3 message(String taskId, String json) {
    return MessageV3.parse(pkg, pkg, "1700000000", "dev-1", taskId, "seq-" + taskId, json, false, 0);
  }

  private NotificationManager notifications() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** Start: every action is the hidden "", so the through-message handler (first to accept "") takes each
   * delivered Intent and hands it raw to the app's callback. */
  @Test
  public void start_receiverDispatches_degenerateThroughHandlerTakesEveryIntent() {
    PushMessageReceiver receiver = recorder;
    Intent delivered = MzSystemPushService.deliver(app, new Intent("").putExtra("", "push-id-1"));
    receiver.onReceive(app, delivered);
    receiver.onReceive(app, new Intent("").putExtra("", "other"));
    assertEquals(List.of("intent ", "intent "), recorder.calls);
    assertEquals(8, PushClient2.getInstance(app).processIntent(new Intent(""), recorder));
  }

  /** the push id is stored under the name the register task reads; a switch message clears it. */
  @Test
  public void pushId_storedAndHandedOn_switchClearsIt() {
    assertTrue(new PushIdHandler(app, recorder).processIntent(new Intent("").putExtra("", "PID-1")));
    assertEquals("PID-1", PackageUtil.getPushId(app, pkg));
    assertTrue(new SwitchHandler(app, recorder).processIntent(new Intent("").putExtra("", "msg")));
    assertEquals("", PackageUtil.getPushId(app, pkg));
    assertEquals(List.of("pushId PID-1", "switch true"), recorder.calls);
  }

  /** a notification message is shown and its id recorded; through the dispatcher it is rejected (no sign
   * value); clearing all removes both. */
  @Test
  public void notificationMessage_shownRecordedAndClearedAll() throws Exception {
    NotificationMessageHandler handler = new NotificationMessageHandler(app, recorder);
    MessageV3 first = message("t1", "{\"title\":\"Hello\",\"content\":\"World\",\"notifyId\":7}");
    MessageV3 second = message("t2", "{\"title\":\"Next\",\"content\":\"Text\",\"notifyId\":8,\"style\":{\"base\":2,\"inner\":1}}");
    handler.showNotification(first, handler.buildNotification(first));
    handler.showNotification(second, handler.buildNotification(second));
    assertEquals(2, shadowOf(notifications()).size());
    Notification shown = shadowOf(notifications()).getNotification(7);
    assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
    assertFalse(handler.processMessage(first, ""));
    PushManager.clearNotification(app); // clear all: the recorded ids of the app's package, on the client's executor
    for (int i = 0; i < 100 && shadowOf(notifications()).size() > 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(0, shadowOf(notifications()).size());
  }

  /** the first message of a process whose sign value the stored key cannot open fetches the key from the
   * server (loopback, its setting read when the request runs); "sig" is no AES value, so the message is refused. */
  @Test
  public void signKey_firstMessageFetchesItsKeyFromTheServer() {
    answer = "{\"\":\"KEY-1\"}"; // the key's JSON field is hidden: ""
    MessageV3 signed = message("t3", "{\"title\":\"T\",\"content\":\"C\",\"\":{\"\":{\"\":\"sig\"}}}");
    assertFalse(new NotificationMessageHandler(app, recorder).isValidMessage(signed, ""));
    assertEquals(List.of("GET "), requests);
  }

  @Test
  public void displayRules_timeWindowAdAndSwitchGate() {
    NotificationMessageHandler handler = new NotificationMessageHandler(app, recorder);
    long now = System.currentTimeMillis();
    assertEquals(1, handler.getActionType(message("a", "{\"time\":{\"display\":true,\"start\":\"0\",\"end\":\"1\"}}")));
    assertEquals(2, handler.getActionType(message("b", "{\"time\":{\"display\":true,\"start\":\"1\",\"end\":\"" + (now + 60000) + "\"}}")));
    assertEquals(3, handler.getActionType(message("c", "{\"time\":{\"display\":true,\"start\":\"" + (now + 60000) + "\",\"end\":\"" + (now + 90000) + "\"}}")));
    PackageUtil.saveTime(app, "ad.pkg", now);
    assertEquals(5, handler.getActionType(message("d", "{\"ad\":{\"package\":\"ad.pkg\",\"installPackage\":\"ad.inst\"}}")));
    PackageUtil.setNotificationSwitch(app, pkg, false);
    assertFalse(handler.checkPermissionState(0, pkg));
    PackageUtil.setNotificationSwitch(app, pkg, true);
  }

  /** the re-display handler shows at once. */
  @Test
  public void notifyMessage_redisplayed() {
    NotifyMessageHandler handler = new NotifyMessageHandler(app, recorder);
    MessageV3 again = message("t5", "{\"title\":\"Again\",\"content\":\"Shown\",\"notifyId\":5}");
    assertEquals(0, handler.getActionType(again));
    handler.showNotification(again, handler.buildNotification(again));
    handler.onComplete(again);
    assertNotNull(shadowOf(notifications()).getNotification(5));
    handler.forwardMessage(null); // no message: nothing forwarded, no crash
  }

  /** a click launches the app with the message's params; its validation no longer recurses. */
  @Test
  public void click_launchesTheAppWithParams() {
    ClickHandler handler = new ClickHandler(app, recorder);
    MessageV3 click = message("t7", "{\"title\":\"T\",\"content\":\"C\",\"clickType\":0,\"params\":{\"a\":\"1\",\"b\":\"2\"}}");
    handler.showNotification(click, null);
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(com.pushsdk.MainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("1", started.getStringExtra("a"));
    assertEquals("2", started.getStringExtra("b"));
    assertEquals(List.of("clicked t7"), recorder.calls);
    assertFalse(handler.isValidMessage(click, "")); // no sign value: rejected
  }

  /** arrival and pass-through messages reach the app; the arrival records its notification id. */
  @Test
  public void receiveAndPassThrough_reachTheApp() {
    new ReceiveMessageHandler(app, recorder).showNotification(message("t8", "{\"notifyId\":88}"), null);
    new PassThroughHandler(app, recorder).showNotification(message("t9", "{}"), null);
    assertEquals(List.of("arrived t8", "message t9"), recorder.calls);
    assertTrue(PlatformStorage.getInstance(app).getNotifyIds(pkg).contains(88));
  }

  /** an Intent whose hidden keys all read "" is a statistics command with flag 0. */
  @Test
  public void statistics_flagZeroReported() {
    assertTrue(new StatisticsHandler(app, recorder).processIntent(new Intent("").putExtra("", "")));
  }

  @Test
  public void unRegister_successClearsThePushId() {
    PackageUtil.setPushId(app, "PID", pkg);
    UnRegisterHandler handler = new UnRegisterHandler(app, recorder);
    assertNull(handler.parseIntent(new Intent(""))); // no status in the Intent: none, the push id stays
    Object status = handler.parseIntent(new Intent("").putExtra("", "{\"code\":\"200\",\"value\":{\"success\":true}}"));
    handler.showNotification(status, null);
    assertEquals("", PackageUtil.getPushId(app, pkg));
    assertEquals(List.of("unregister true"), recorder.calls);
  }

  /** no device id can be read (hidden class names), so three retries go first; the fourth run posts the
   * signed register form to the server (loopback), stores the push id and broadcasts the status. */
  @Test
  public void register_afterThreeRetriesRegistersWithTheServer() {
    answer = "{\"code\":\"200\",\"value\":{\"pushId\":\"PID-9\",\"expireTime\":3600}}";
    RegisterPlatform task = new RegisterPlatform(app, "app-id", "app-key", new PushRequestBuilder(app), null);
    for (int i = 0; i < 4; i++) {
      task.executeRetry();
    }
    assertEquals(1, requests.size());
    assertTrue(requests.get(0).matches("POST =[0-9a-f]{32}")); // field names hidden (""): only the signature is left
    assertEquals("PID-9", PackageUtil.getPushId(app, pkg));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    RegisterStatus last = (RegisterStatus) sent.get(sent.size() - 1).getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
    assertEquals("PID-9", last.getPushId());
    new RegisterPlatform(app, null, "k", new PushRequestBuilder(app), null).executeRetry(); // no app id
    assertEquals(1, requests.size());
    shadowOf(Looper.getMainLooper()).idle(); // the retries the task scheduled
  }

  /** switching notifications off posts to the server and applies its answer; the gate then closes. */
  @Test
  public void pushSwitch_serverAnswerApplied() {
    answer = "{\"code\":\"\",\"value\":{\"notification\":false,\"through\":true}}"; // success code is hidden: ""
    PushSwitchTask task = new PushSwitchTask(app, "app-id", "app-key", "PID", new PushRequestBuilder(app), null);
    task.setMode(0);
    task.setEnabled(false);
    task.executeRetry();
    assertEquals(1, requests.size());
    assertFalse(PackageUtil.isNotificationEnabled(app, pkg));
    assertTrue(PackageUtil.isThroughMessageEnabled(app, pkg));
    assertFalse(new NotificationMessageHandler(app, recorder).canProcess(new Intent("")));
    PackageUtil.setNotificationSwitch(app, pkg, true);
  }

  /** a switch the server refuses (its code is not the success code) gives a status with the server's code. */
  @Test
  public void pushSwitch_serverRefusalBecomesTheStatus() {
    answer = "{\"code\":\"500\",\"message\":\"busy\"}";
    PushSwitchTask task = new PushSwitchTask(app, "app-id", "app-key", "PID", new PushRequestBuilder(app), null);
    task.setMode(0);
    task.setEnabled(false);
    task.executeRetry();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    com.meizu.cloud.pushsdk.platform.message.BasicPushStatus status = (com.meizu.cloud.pushsdk.platform.message.BasicPushStatus)
        sent.get(sent.size() - 1).getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
    assertEquals("500", status.getCode());
    assertEquals("busy", status.getMessage());
  }

  /** clearing by ids cancels those notifications. */
  @Test
  public void clearNotifications_byIds() {
    notifications().notify(3, new Notification());
    notifications().notify(4, new Notification());
    notifications().notify(6, new Notification());
    NotificationPlatform task = new NotificationPlatform(app, null, false);
    task.setMode(1);
    task.setIds(3, 4);
    task.executeRetry();
    assertEquals(1, shadowOf(notifications()).size());
  }

  /** the log file name is a date in the hidden format "" (the folder itself): nothing is written;
   * reflective probes of hidden class names fail quietly. */
  @Test
  public void loggerAndProbes_degenerate() {
    File dir = new File(app.getFilesDir(), "mzlog");
    LoggerFacade.getInstance().start(app, dir.getAbsolutePath());
    LoggerFacade.getInstance().setLogDir(dir.getAbsolutePath());
    LoggerFacade.getInstance().logInfo("tag", "line one");
    LoggerFacade.getInstance().logError("tag", "line two");
    LoggerFacade.getInstance().flush(false);
    assertTrue(dir.isDirectory());
    assertEquals(0, dir.listFiles().length);
    assertFalse(BooleanFlags.queryDebugFlag().success);
    assertNull(BooleanFlags.queryDebugFlag().value);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** a reflective call found from its arguments' classes works again on the same invoker. */
  @Test
  public void reflectiveCall_sameInvokerTwice() {
    com.meizu.cloud.pushsdk.reflect.MethodInvoker toHex =
        com.meizu.cloud.pushsdk.reflect.ReflectionInvoker.forClass("java.lang.Integer").method("toHexString");
    assertEquals("a", toHex.<String>invokeStatic(10).value);
    assertEquals("ff", toHex.<String>invokeStatic(255).value);
  }

  /** a posted notification's click Intent carries ClickMessageHandler's action, flag and message key, all
   * hidden (""): flag and message share the key "", the message overwrites the flag, so the handler's branch is not
   * reached and the through handler takes the click (degenerate). At the handler, a click opens the app. */
  @Test
  public void notificationClick_degenerateFlagKeyIsTheMessageKey_handlerOpensTheApp() {
    com.meizu.cloud.pushsdk.handler.action.ClickMessageHandler handler =
        new com.meizu.cloud.pushsdk.handler.action.ClickMessageHandler(app, recorder);
    MessageV3 clicked = message("t6", "{\"title\":\"T\",\"content\":\"C\",\"notifyId\":6}");
    NotificationMessageHandler poster = new NotificationMessageHandler(app, recorder);
    poster.showNotification(clicked, poster.buildNotification(clicked));
    Intent click = shadowOf(shadowOf(notifications()).getNotification(6).contentIntent).getSavedIntent();
    assertEquals("", click.getAction());
    assertFalse(handler.canProcess(click));
    recorder.onReceive(app, click);
    assertEquals(List.of("intent "), recorder.calls);
    recorder.calls.clear();
    handler.showNotification(clicked, handler.buildNotification(clicked));
    handler.onPrepare(clicked);
    assertEquals(com.pushsdk.MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals(List.of("clicked t6"), recorder.calls);
  }

  /** an ad message records its package time (read by the 14-day rule). */
  @Test
  public void advertisement_recordsPackageTime() {
    com.meizu.cloud.pushsdk.handler.action2.AdvertisementHandler handler =
        new com.meizu.cloud.pushsdk.handler.action2.AdvertisementHandler(app, recorder);
    MessageV3 ad = message("t10", "{\"title\":\"T\",\"content\":\"C\",\"ad\":{\"package\":\"ad.one\",\"installPackage\":\"ad.two\"}}");
    handler.onPrepare(ad);
    handler.showNotification(ad, null);
    assertTrue(PackageUtil.getPackageInstallTime(app, "ad.one") > 0);
    assertEquals(1, PushClient2.getInstance(app).getAdvertisementHandler().getNotifyIds().size());
  }

  /** the cancel command's type comes from the label JSON; the manager is looked up under "": nothing is cancelled. */
  @Test
  public void cancelNotification_degenerateHiddenServiceName() {
    notifications().notify(5, new Notification());
    com.meizu.cloud.pushsdk.handler.action2.CancelNotificationHandler handler =
        new com.meizu.cloud.pushsdk.handler.action2.CancelNotificationHandler(app, recorder);
    Object command = handler.parseIntent(new Intent("").putExtra("", "{\"\":5}"));
    assertEquals(5, ((com.meizu.cloud.pushsdk.handler.extra.PushExtra) command).getType());
    handler.showNotification(command, null);
    assertEquals(1, shadowOf(notifications()).size());
    assertFalse(handler.canProcess(new Intent(""))); // strategy "0" is not the hidden ""
    assertTrue(com.meizu.cloud.pushsdk.handler.extra.PushPayload.parse("{\"\":{\"\":1}}").getClientInfo().isEnabled()); // flag 1: on
  }

  /** a tag call the server refuses gives a status with the server's code. */
  @Test
  public void subTags_serverErrorBecomesTheStatus() throws Exception {
    server.removeContext("/");
    server.createContext("/", exchange -> { exchange.sendResponseHeaders(503, -1); exchange.close(); });
    com.meizu.cloud.pushsdk.platform.strategy.SubTagsTask task = new com.meizu.cloud.pushsdk.platform.strategy.SubTagsTask(
        app, "app-id", "app-key", "PID", new PushRequestBuilder(app), null);
    task.setMode(2);
    task.executeRetry();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals("503", ((com.meizu.cloud.pushsdk.platform.message.BasicPushStatus)
        sent.get(sent.size() - 1).getSerializableExtra(PlatformMessageSender.EXTRA_STATUS)).getCode());
  }

  /** the key cache reads its version with Integer.parseInt("") (hidden) and fails; the alarm manager is
   * looked up under "" (null), so start() fails there, also after cancel(); every zip entry name contains "":
   * nothing is extracted; executors run tasks. */
  @Test
  public void httpClientAndParts_degenerateUnderHiddenStrings() throws Exception {
    try {
      com.meizu.cloud.pushsdk.crypto.cache.HttpClient.getInstance(app);
      throw new AssertionError("no NumberFormatException");
    } catch (NumberFormatException expected) {
      // stays degenerate
    }
    com.meizu.cloud.pushsdk.alarm.AlarmTimer timer = new com.meizu.cloud.pushsdk.alarm.AlarmTimer(app, () -> { }, 1000);
    for (int i = 0; i < 2; i++) { // a cancelled timer starts again (reaches the alarm manager)
      try {
        timer.start();
        throw new AssertionError("no NullPointerException");
      } catch (NullPointerException expected) {
        timer.cancel();
      }
    }
    File zip = new File(app.getFilesDir(), "res.zip");
    try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
      out.putNextEntry(new java.util.zip.ZipEntry("root/a.txt"));
      out.write(1);
      out.closeEntry();
    }
    File target = new File(app.getFilesDir(), "res");
    new com.meizu.cloud.pushsdk.notification.resource.ZipExtractor(zip.getAbsolutePath(), target.getAbsolutePath()).extract();
    assertFalse(new File(target, "root/a.txt").exists());
    assertEquals(0, com.meizu.cloud.pushsdk.notification.resource.ResourceIdLookup.getPrimaryResourceId(app));
    java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(2);
    com.meizu.cloud.pushsdk.executor.SerialExecutor.getInstance().execute(ran::countDown);
    com.meizu.cloud.pushsdk.executor.CachedExecutor.getInstance().execute(ran::countDown);
    assertTrue(ran.await(5, java.util.concurrent.TimeUnit.SECONDS));
  }
}
