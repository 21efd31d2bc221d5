package com.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.Logger;
import com.getui.gtc.base.log.controller.ConfigLogController;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.data.DataCenter;
import com.getui.gtc.data.DataStore;
import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimConstants;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dim.device.DeviceIdHelper;
import com.getui.gtc.dim.device2.SystemUtils2;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.schedule.AppInfoReportTask;
import com.getui.gtc.schedule.DeviceReportTask;
import com.getui.gtc.schedule.ScheduledTask;
import com.getui.gtc.schedule.TaskScheduler;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.store.TimestampTable;
import com.getui.gtc.store.db.DbManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The getui jobs of dim, dimconfig, schedule, store and base/log, from the part's public calls (the provider the
 * system creates, the loader and scheduler that the core start would run had it not thrown, the loggers). Hidden
 * strings are "" at run time: DB, table and column names, SQL, config keys, separators, URL formats, date patterns
 * and algorithm names, so several results are degenerate, as each test says.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.getui")
public class GetuiStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the system creates the provider before the app starts; it keeps the context
        Robolectric.setupContentProvider(GtcProvider.class);
        ConfigManager.getInstance().saveConfig("", new HashMap<String, String>());
    }

    @After
    public void tearDown() {
        // the config under the hidden module name "" is shared by the loader and both report tasks
        ConfigManager.getInstance().saveConfig("", new HashMap<String, String>());
    }

    /** Runs the schedule queue's due tasks, at most 1000; true if it is then idle (a retry chain ended). */
    private static boolean runQueue(Looper looper) {
        for (int i = 0; i < 1000 && !shadowOf(looper).isIdle(); i++) {
            shadowOf(looper).runOneTask();
        }
        return shadowOf(looper).isIdle();
    }

    // --- one test a job ---

    @Test
    public void dimValuesComeFromRamWhileTheEncryptedStoreKeepsNothingBecauseTheDbNameIsHidden() {
        List<String> packages = new ArrayList<>(Arrays.asList("com.a.one", "com.b.two"));
        DimManager.getInstance().put("test.packages", packages);
        assertSame(packages, DimManager.getInstance().get(new DimRequest.Builder().key("test.packages").build()));
        // once the RAM copy is too old, the store is asked: its DB name is "", the row never lands, no value
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("test.packages")
                .ramCacheValidTime(-1).build()));
        // the device-id helper picks its supplier by manufacturer name (hidden ""): none here, and nothing starts it
        assertNull(DeviceIdHelper.supplier);
        assertFalse(DeviceIdHelper.isSupported());
        assertNull(DeviceIdHelper.getOaid());
    }

    @Test
    public void launchablePackagesAreListedOncePerPackage() {
        // two more launcher activities of the app's own package
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[] {"First", "Second"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app.getPackageName();
            info.activityInfo.name = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        List<?> packages = (List<?>) DimManager.getInstance().get(new DimRequest.Builder()
                .key(DimConstants.Keys.INSTALLED_PACKAGES_SECONDARY).ramCacheValidTime(0L).storageCacheValidTime(0L)
                .allowSysCall(AllowSysCall.ALL_ALLOW).build());
        assertEquals(1, packages.size());
    }

    @Test
    public void configLoaderSetsThePolicyDimServesByAndItsRefreshEndsWhenTheServerListIsUsedUp() {
        Looper looper = ScheduleQueue.getInstance().getThread().getLooper();
        shadowOf(looper).pause();
        try {
            List<String> servers = GetuiNetTest.startWithServerList(app, "http://127.0.0.1:9/");
            // the loader asks for the config of the hidden module ""; the stored one comes back at once. Every
            // key is "": the lists split into characters ("" separator), "6".split("")[1] overflows (caught); the
            // plain values land as dim "" / key "" = the whole text, here a cache validity of 60 s
            ConfigManager.getInstance().saveConfig("", Collections.singletonMap("", "60000"));
            DimConfigLoader.instance.load();
            DimManager.getInstance().put("", "value-1");
            assertEquals("value-1", DimManager.getInstance().get(new DimRequest.Builder().key("").ramCacheValidTime(-1).build()));
            // the refresh POSTs to String.format("", server) = "": it fails and moves on server by server (the
            // list's characters, repeats included) until the list is used up
            assertTrue(runQueue(looper));
            assertEquals(servers.get(servers.size() - 1), ServerManager.getServer(""));
        } finally {
            shadowOf(looper.getQueue()).reset();
            shadowOf(looper).unPause();
        }
    }

    @Test
    public void deviceReportRunsTenSecondsAfterStartKeepsNoRecordReachesNoServerAndEndsWhenTheServerListIsUsedUp()
            throws Exception {
        final List<String> hits = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // the sandbox keeps statics between test classes: let the scheduler start again, without the app-info
        // report: due at the same time, it would end the queue's thread (see its test) before the retries run
        Field started = TaskScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        Field tasksField = TaskScheduler.class.getDeclaredField("tasks");
        tasksField.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ScheduledTask> tasks = (List<ScheduledTask>) tasksField.get(null);
        ScheduledTask appInfo = tasks.remove(1);
        Looper looper = ScheduleQueue.getInstance().getThread().getLooper();
        // paused, so that the queue's thread runs only what the test lets it
        shadowOf(looper).pause();
        try {
            // the server meta-data points at the loopback server (split into characters by the start)
            List<String> servers = GetuiNetTest.startWithServerList(app, "http://127.0.0.1:" + server.getAddress().getPort());
            DataStore store = DataCenter.Holder.getInstance().dataStore;

            long start = SystemClock.uptimeMillis();
            TaskScheduler.startScheduling();
            assertEquals(10000, shadowOf(looper).getNextScheduledTaskTime().toMillis() - start);
            shadowOf(looper).runOneTask();

            // degenerate: the record (row 7) is not kept (RecordTable's DB name and SQL are ""), so the report
            // text is null and HttpReporter stops at its first use (caught); the time stays, no server is reached
            assertNull(store.savedDeviceInfo);
            assertEquals(0, store.lastDeviceReportTime);
            // its config fetch and the config loader's refresh go to String.format("", server) = "": they fail,
            // move on server by server and end when the list is used up
            assertTrue(runQueue(looper));
            assertEquals(servers.get(servers.size() - 1), ServerManager.getServer(""));
            assertTrue(hits.isEmpty());
        } finally {
            tasks.add(appInfo);
            shadowOf(looper.getQueue()).reset();
            shadowOf(looper).unPause();
            server.stop(0);
        }
    }

    @Test
    public void timestampTableKeepsNoEntryBecauseItsDbNameAndSqlAreHidden() {
        TimestampTable table = DbManager.getInstance().downloadRecords;
        table.putTimestamp(7, 1700000000000L);
        table.putEntry(8, 1700000360000L, 1);
        table.putEntry(9, 1700000720000L, 2);
        // replace() answers -1 (no table), so the cache is left as it was
        assertEquals(0, table.getTimestamp(7));
        assertEquals(0, table.getExpiry(8));
        assertEquals(0, table.getState(9));
        table.initCache();
        assertEquals(0, table.getState(9));
    }

    @Test
    public void loggerWithTheSwitchFileOnFormatsTheLineAndTheFileDestinationWritesNothingBecauseTheFileModeIsHidden()
            throws Exception {
        // the switch: <files dir path><""><package name><""> (separator hidden, so no slash) holding "" = true
        writeSwitch(app);
        // the log file is <sdcard base>/<package name> (name parts hidden): made, but left empty since the
        // key algorithm and the file mode are "" (both caught); the entry then goes to stdout as formatted
        File logFile = new File(GtcProvider.getSdcardPath(), app.getPackageName());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Logger logger = new Logger(app);
            logger.setLogcatEnable(false);
            logger.setGlobalTag("store-test");
            logger.d("first line");
            logger.w("second line");
            // the logger writes on its own thread: wait up to 5 s for both lines and the file
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                    && !(logFile.exists() && printed.toString(StandardCharsets.UTF_8.name()).contains("second line")); ) {
                Thread.sleep(10);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(logFile.exists());
        assertEquals(0, logFile.length());
        String text = printed.toString(StandardCharsets.UTF_8.name());
        // date pattern, separators and level names are "", the process name is "" (service name hidden)
        assertTrue(text, text.contains(Process.myPid() + "store-test" + "first line"));
        assertTrue(text, text.contains("second line"));
    }

    // --- rules and branches the jobs rest on ---

    @Test
    public void expiredRamValueIsServedOnlyWhenTheRequestTakesItAsReserve() {
        DimManager.getInstance().put("test.reserve", "value-1");
        DimRequest.Builder stale = new DimRequest.Builder().key("test.reserve").ramCacheValidTime(-1);
        assertNull(DimManager.getInstance().get(stale.build()));
        assertEquals("value-1", DimManager.getInstance().get(stale.useExpiredCacheForReserve(true).build()));
    }

    @Test
    public void missingPermissionThrowsOnlyWhenItIsRequired() {
        // READ_PHONE_STATE is not in the manifest, so not granted
        SystemUtils2.requirePermission(app, "android.permission.READ_PHONE_STATE", false);
        assertThrows(IllegalStateException.class,
                () -> SystemUtils2.requirePermission(app, "android.permission.READ_PHONE_STATE", true));
    }

    @Test
    public void anEmptyListIsStoredAndReadBackAsAnEmptyList() throws Exception {
        assertEquals(new ArrayList<>(), SystemUtils2.deserialize(SystemUtils2.serialize(new ArrayList<>())));
    }

    @Test
    public void deviceReportIsSkippedWhenTheStoredConfigTurnsItOff() {
        // past the report interval (the code's System.currentTimeMillis is the sandbox's clock)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // enabled flag and interval share the hidden key "": "false" switches the task off
        ConfigManager.getInstance().saveConfig("", Collections.singletonMap("", "false"));
        new DeviceReportTask().run();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("NullPointerException")));
        // "true" turns it on (the interval then fails to parse, caught): the report is tried with the record,
        // null as no row is kept, and stops at its first use (logged)
        ConfigManager.getInstance().saveConfig("", Collections.singletonMap("", "true"));
        new DeviceReportTask().run();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("NullPointerException")));
    }

    @Test
    public void appInfoReportThrowsBecauseItsIdentifierTextAndSeparatorAreBothHidden() {
        // "".endsWith("") holds, so substring(0, -1): not caught in run(); on the schedule queue's thread this
        // ends the thread (on a device, the process), which is why the scheduling test stops before it
        assertThrows(StringIndexOutOfBoundsException.class, () -> new AppInfoReportTask().run());
    }

    @Test
    public void logControllerIsOffWithoutTheSwitchAndTakesOnlyPlainAndFileFlaggedPriorities() throws Exception {
        ConfigLogController off = new ConfigLogController(app, null);
        assertFalse(off.isLoggable(Log.DEBUG, "t"));
        writeSwitch(app);
        final List<String> got = new ArrayList<>();
        ConfigLogController on = new ConfigLogController(app, new SimpleLogFormatter(new ILogDestination() {
            @Override
            public void log(int priority, String tag, String message) {
                got.add(priority + "|" + message);
            }
        }));
        assertTrue(on.isLoggable(Log.DEBUG, "t"));
        assertTrue(on.isLoggable(0x20 | Log.DEBUG, "t"));
        assertFalse(on.isLoggable(0x10 | Log.DEBUG, "t"));
        on.log(0x20 | Log.INFO, "t", "flagged", null);
        assertEquals(Collections.singletonList(Log.INFO + "|flagged"), got);
    }

    @Test
    public void formatterTriesEveryMessageAsJsonBecauseTheBracketsAreHidden() {
        final List<String> got = new ArrayList<>();
        SimpleLogFormatter formatter = new SimpleLogFormatter(new ILogDestination() {
            @Override
            public void log(int priority, String tag, String message) {
                got.add(tag + "|" + message);
            }
        });
        formatter.log(Log.INFO, "T", "{\"a\":1,\"b\":[2,3]}", null);
        formatter.log(Log.INFO, "T", "  plain text  ", null);
        formatter.log(Log.WARN, "T", "failed", new IllegalStateException("boom"));
        assertEquals("T|{\n  \"a\": 1,\n  \"b\": [\n    2,\n    3\n  ]\n}", got.get(0));
        assertEquals("T|plain text", got.get(1));
        assertTrue(got.get(2), got.get(2).startsWith("T|failedjava.lang.IllegalStateException: boom"));
    }

    private static void writeSwitch(Application app) throws Exception {
        try (FileOutputStream out = new FileOutputStream(app.getFilesDir().getAbsolutePath() + app.getPackageName())) {
            out.write("=true\n".getBytes(StandardCharsets.UTF_8));
        }
    }
}
