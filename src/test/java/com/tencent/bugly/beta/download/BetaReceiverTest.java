package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
  private Application app;
  private HttpServer server;

  /** A task whose state the test sets; it records what the receiver asks of it. */
  static class RecordingTask extends DownloadTask {
    int state;
    final List<String> asked = new ArrayList<>();

    RecordingTask(String url, File file, int state) {
      super(url, file, "0123456789ABCDEF");
      this.state = state;
    }

    @Override public int getStatus() { return state; }
    @Override public void download() { asked.add("download"); }
    @Override public void stop() { asked.add("stop"); state = STOPPED; }
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication(); // the App's start registered a BetaReceiver
    BetaReceiver.netListeners.clear();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/app.apk", exchange -> {
      byte[] body = "apk-bytes".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.setExecutor(Executors.newCachedThreadPool()); // a blocked response must not hold up the next one
    server.start();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private void broadcast(Intent intent) throws Exception {
    app.sendBroadcast(intent);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    TaskExecutor.getInstance().getExecutor().submit(() -> { }).get();
  }

  private void setNetwork(int type) {
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** The network-change action is hidden (""), so a broadcast with action "" is the change. */
  @Test
  public void networkChange_stopsRunningDownloadsOffWifiAndResumesOnWifi() throws Exception {
    setNetwork(ConnectivityManager.TYPE_WIFI);
    RecordingTask first = new RecordingTask("http://127.0.0.1/a", null, DownloadTask.DOWNLOADING);
    RecordingTask second = new RecordingTask("http://127.0.0.1/b", null, DownloadTask.DOWNLOADING);
    BetaReceiver.addTask(first);
    BetaReceiver.addTask(second);
    assertEquals(2, BetaReceiver.netStatus);
    setNetwork(ConnectivityManager.TYPE_MOBILE);
    broadcast(new Intent(""));
    assertEquals(List.of("stop"), first.asked);
    assertEquals(List.of("stop"), second.asked);
    setNetwork(ConnectivityManager.TYPE_WIFI);
    broadcast(new Intent(""));
    assertEquals(List.of("stop", "download"), first.asked);
  }

  private static void await(CountDownLatch latch) {
    try {
      latch.await(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5); !done.getAsBoolean(); Thread.sleep(10)) {
      assertTrue(System.nanoTime() < end);
    }
  }

  private static String text(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()));
    } catch (java.io.IOException e) {
      return null;
    }
  }

  /** Stopped off Wi-Fi and resumed on Wi-Fi while the first run's read still blocks: the first run, when its
   * read returns, neither writes nor sets the state; the file holds the second download's bytes only. */
  @Test
  public void networkChange_resumedDownloadKeepsOnlyTheSecondRunsBytes() throws Exception {
    CountDownLatch releaseFirst = new CountDownLatch(1);
    CountDownLatch releaseSecond = new CountDownLatch(1);
    List<String> runs = new ArrayList<>(List.of("old-", "new-"));
    server.createContext("/big.apk", exchange -> {
      String head = runs.remove(0);
      exchange.sendResponseHeaders(200, 8);
      exchange.getResponseBody().write(head.getBytes());
      exchange.getResponseBody().flush();
      await(head.equals("old-") ? releaseFirst : releaseSecond);
      exchange.getResponseBody().write(head.toUpperCase().replace('-', '!').getBytes());
      exchange.close();
    });
    setNetwork(ConnectivityManager.TYPE_WIFI);
    File apk = new File(app.getFilesDir(), "resumed.apk");
    DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk", apk, "ABC");
    BetaReceiver.addTask(task);
    task.download();
    waitFor(() -> "old-".equals(text(apk))); // the first run now blocks in its read
    CountDownLatch firstEnded = new CountDownLatch(1);
    Thread watcher = new Thread(() -> {
      try {
        task.join(); // the first run's thread
        firstEnded.countDown();
      } catch (InterruptedException ignored) {
      }
    });
    watcher.start();
    waitFor(() -> watcher.getState() == Thread.State.WAITING);
    setNetwork(ConnectivityManager.TYPE_MOBILE);
    broadcast(new Intent(""));
    setNetwork(ConnectivityManager.TYPE_WIFI);
    broadcast(new Intent(""));
    waitFor(() -> "new-".equals(text(apk))); // the second run now blocks in its read
    releaseFirst.countDown();
    assertTrue(firstEnded.await(5, TimeUnit.SECONDS));
    assertEquals("new-", text(apk));
    assertEquals(DownloadTask.DOWNLOADING, task.getStatus());
    releaseSecond.countDown();
    task.join();
    assertEquals(DownloadTask.COMPLETE, task.getStatus());
    assertEquals("new-NEW!", text(apk));
  }

  @Test(expected = NullPointerException.class)
  public void addTask_taskWithoutUrlIsRefused() {
    BetaReceiver.addTask(new RecordingTask(null, null, 0));
  }

  /** Status 1 on a finished download hands it to the installer only when its digest is the task's; the
   * algorithm is hidden (""), so no digest is made and the installer is not started (degenerate); status 2 hands
   * the upgrade screen to UiManager, a stand-in for the SDK's screens that shows nothing: no Activity is started. */
  @Test
  public void notificationAction_finishedDownloadIsInstalledOnlyWithItsDigest() throws Exception {
    File apk = new File(app.getFilesDir(), "done.apk");
    Files.write(apk.toPath(), "apk".getBytes());
    BetaNotifyManager.instance.task = new RecordingTask("http://127.0.0.1/done", apk, DownloadTask.COMPLETE);
    UpgradeDialog.instance = new UpgradeDialog();
    broadcast(new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 1));
    assertNull(shadowOf(app).getNextStartedActivity());
    BetaNotifyManager.instance.fragment = "upgrade screen";
    broadcast(new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 2));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /** A saved file is checked with digest algorithm "" (hidden): no digest, so it is fetched again
   * from the server (loopback here) instead of installed. */
  @Test
  public void notificationAction_degenerateHashCheckDownloadsAgain() throws Exception {
    File apk = new File(app.getFilesDir(), "old.apk");
    Files.write(apk.toPath(), "old".getBytes());
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    DownloadTask task = new DownloadTask(url, apk, "ABC");
    BetaNotifyManager.instance.task = task;
    broadcast(new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 1));
    task.join();
    assertEquals(DownloadTask.COMPLETE, task.getStatus());
    assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
    assertTrue(BetaReceiver.netListeners.containsKey(url));
    assertEquals(null, shadowOf(app).getNextStartedActivity());
  }
}
