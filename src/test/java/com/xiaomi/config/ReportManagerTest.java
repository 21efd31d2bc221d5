/*
 * Robolectric tests that drive ReportManager's event and performance reporting through a fresh
 * ReportScheduler, then check counters, cached records, files in the app's external files
 * directory and the bodies posted to a loopback HTTP server. Setup runs in a fixed order: reset
 * the scheduler singleton, start ReportManager with both kinds enabled, fetch the scheduler, wait
 * for its executor, then start the server and put its address in the upload-URL system property.
 * Each test queues records or files, calls drain to wait for the queued work, and then asserts on
 * the results.
 */
package com.xiaomi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.message.BaseRecord;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.ReportConfig;
import com.xiaomi.offline.cache.PendingMessageCache;
import com.xiaomi.push.an;
import com.xiaomi.push.aq;
import com.xiaomi.push.k;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
  private Application app;
  private ReportScheduler scheduler;
  private HttpServer server;
  /**
   * Body of every request to /stats, in arrival order; the handler runs on the server's thread, so
   * writes to the list are synchronized on it.
   */
  private final List<String> posted = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // the scheduler is a process singleton: start it afresh on this test's Application
    Field field = ReportScheduler.class.getDeclaredField("instance");
    field.setAccessible(true);
    // A null instance makes the next getInstance build a new scheduler, so counts and caches from
    // earlier tests do not carry over.
    field.set(null, null);
    ReportManager.start(app, new ReportConfig.Builder().setEventEnabled(true).setPerfEnabled(true).build(app),
        new PendingMessageCache(app), new com.xiaomi.a.c.d(app));
    scheduler = ReportScheduler.getInstance(app);
    // Waits for any work queued during start, so each test begins with an idle executor.
    drain();
    // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/stats", exchange -> {
      synchronized (posted) {
        posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
      // A length of -1 sends the 200 status with no response body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    // The upload tests rely on this property as the upload address, so posts reach this server and
    // not an outside host.
    System.setProperty(aq.UPLOAD_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/stats");
  }

  @After
  public void tearDown() {
    // Cleared so that code running after this test does not post to a stopped server.
    System.clearProperty(aq.UPLOAD_URL_SETTING);
    server.stop(0);
  }

  /**
   * Submits an empty task and blocks on its future; the tests treat its completion as the point
   * where earlier queued records have been handled.
   */
  private void drain() throws Exception {
    ReportScheduler.getExecutor(scheduler).submit(() -> { }).get();
  }

  /**
   * The count argument goes into timestamp, which the scheduler is expected to sum as a count: 2
   * and 3 give 5 in the perf test.
   */
  private static PerfRecord perf(int level, long duration, long count) {
    PerfRecord record = new PerfRecord();
    record.type = 1;
    record.name = "connect";
    record.level = level;
    record.duration = duration;
    record.timestamp = count;
    return record;
  }

  @Test
  public void start_wiresTheStoresAndHoldsBothPeriodicUploads() {
    assertTrue(scheduler.eventStore instanceof PendingMessageCache);
    assertTrue(scheduler.perfStore instanceof com.xiaomi.a.c.d);
    assertTrue(scheduler.getConfig().eventEnabled);
    assertFalse(k.a(app).a(new an(app), 1800, 0)); // already held under its id
    assertFalse(k.a(app).a(new com.xiaomi.push.ao(app), 1800, 0));
  }

  /** Ten events flush at once; the lock file name ends in the hidden "", so it is the data file, and
   * RandomAccessFile mode "" (hidden) fails: the file is made but stays empty. */
  @Test
  public void recordEvents_tenFlushToTheAppIdFile_degenerateEmptyFile() throws Exception {
    // Nine records stay below the flush point, so the count reads 9; the tenth record then brings
    // it back to 0.
    for (int i = 0; i < 9; i++) {
      ReportManager.uploadEvent(app, new EventRecord());
    }
    drain();
    assertEquals(9, ReportScheduler.getEventCount(scheduler));
    ReportManager.uploadEvent(app, new EventRecord());
    drain();
    assertEquals(0, ReportScheduler.getEventCount(scheduler));
    File file = new File(app.getExternalFilesDir(""), "null0"); // appId is never set
    assertTrue(file.exists());
    assertEquals(0, file.length());
  }

  @Test
  public void recordPerf_countersAddUpUntilTenThenFlush_degenerateEmptyFile() throws Exception {
    // Two level-0 records share the key "1connect00" and are summed (duration 5+7=12, count
    // 2+3=5); the level-1 record gets its own entry, giving two entries under "1connect".
    ReportManager.uploadPerf(app, perf(0, 5, 2));
    ReportManager.uploadPerf(app, perf(0, 7, 3));
    ReportManager.uploadPerf(app, perf(1, 4, 1));
    drain();
    HashMap<String, BaseRecord> cached = scheduler.perfCache.get("1connect");
    assertEquals(2, cached.size());
    PerfRecord sum = (PerfRecord) cached.get("1connect00");
    assertEquals(12, sum.duration);
    assertEquals(5, sum.timestamp);
    // The perf count adds up the per-record counts, 2+3+1=6, not the number of records.
    assertEquals(6, ReportScheduler.getPerfCount(scheduler));
    // Count 4 brings the total to 10, which flushes and empties the cache.
    ReportManager.uploadPerf(app, perf(1, 1, 4));
    drain();
    assertTrue(scheduler.perfCache.isEmpty());
    File file = new File(app.getExternalFilesDir(""), "1connect0");
    assertTrue(file.exists());
    assertEquals(0, file.length());
  }

  @Test
  public void rule_disabledEventsAreDropped() throws Exception {
    // A config built without enabling either kind, so both records are dropped before any count
    // changes.
    scheduler.config = new ReportConfig.Builder().build(app);
    ReportManager.uploadEvent(app, new EventRecord());
    ReportManager.uploadPerf(app, perf(0, 1, 1));
    drain();
    assertEquals(0, ReportScheduler.getEventCount(scheduler));
    assertEquals(0, ReportScheduler.getPerfCount(scheduler));
  }

  /** A file over 5 MB is replaced by one report record that is posted; a small file is opened with
   * RandomAccessFile mode "" (hidden) and fails, and its lock file (name + "") is the file itself: deleted. */
  @Test
  public void uploadEventFiles_oversizedFileReportedSmallFileDropped() throws Exception {
    File dir = app.getExternalFilesDir("");
    File big = new File(dir, "big0");
    try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
      // setLength gives the file a size one byte over 5 MB without writing content.
      raf.setLength(5 * 1024 * 1024 + 1);
    }
    File small = new File(dir, "small0");
    assertTrue(small.createNewFile());
    new an(app).run();
    drain();
    assertFalse(big.exists());
    assertFalse(small.exists());
    assertEquals(1, posted.size());
    assertTrue(posted.get(0).startsWith("[\"{\\\"\\\":\\\"big0")); // JSON keys are hidden "": one key left
  }

  /** The perf files are read under a lock opened with mode "" (hidden): nothing read, the file goes. */
  @Test
  public void uploadPerfFiles_degenerateNothingReadFileDeleted() throws Exception {
    File file = new File(app.getExternalFilesDir(""), "1connect0");
    // One line holding a key and two tab-separated numbers.
    java.nio.file.Files.write(file.toPath(), "1connect00\t5\t2\n".getBytes(StandardCharsets.UTF_8));
    new com.xiaomi.push.ao(app).run();
    drain();
    assertFalse(file.exists());
    assertTrue(posted.isEmpty());
  }
}
