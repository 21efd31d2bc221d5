/*
 * Exercises the igexin support jobs on Robolectric at SDK 35: the AlarmScheduler and its
 * EventDispatcher, the CheckTask, PeriodicCheckTask and PollingTimerTask timers, PushEnvChecker's
 * manifest, quiet-hours and expiry checks, and the device info helpers. Tests that need a live
 * scheduler make their own with startScheduler. tearDown stops that scheduler's dispatcher thread,
 * puts back the core's ScheduledTask.scheduler saved in setUp, and resets the online and network
 * flags the timers write. setUp clears cached statics by reflection so each test reads the app
 * state it sets up. Tasks run on the scheduler's thread, so timing checks wait on a CountDownLatch
 * or poll with await.
 */
package com.igexin.push.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.core.task.AlarmScheduler;
import com.igexin.base.core.task.EventDispatcher;
import com.igexin.base.core.task.ScheduledTask;
import com.igexin.base.core.task.api.EventConsumer;
import com.igexin.base.core.task.api.TaskEvent;
import com.igexin.push.config.ConfigValues;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.request.ResumeTrigger;
import com.igexin.push.scheduler.timer.CheckTask;
import com.igexin.push.scheduler.timer.PeriodicCheckTask;
import com.igexin.push.scheduler.timer.PollingTimerTask;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The igexin support jobs: the alarm scheduler, the check and polling timers, the manifest check, device info. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SupportJobsTest {
    /**
     * Shared application; prepareManifestCheck and the tests edit its ApplicationInfo and package
     * manager entries.
     */
    private Application app;
    /**
     * Set only by startScheduler; tearDown uses it to stop the dispatcher thread that test
     * started.
     */
    private AlarmScheduler scheduler;
    /**
     * The scheduler ScheduledTask held before the test, restored in tearDown so later tests use
     * the core's scheduler again.
     */
    private AlarmScheduler coreScheduler;

    /** A task that counts its runs and, if asked, fails. */
    static final class CountingTask extends ScheduledTask {
        /**
         * Released on the first execute, so a test can wait for the run with a timeout and check
         * whether it has happened yet.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        final int id;
        final boolean fail;

        CountingTask(long delay, int id, boolean fail) {
            // The delay sets when the task falls due, which the ordering tests compare through
            // executeTime.
            super(delay, (byte) 0);
            this.id = id;
            this.fail = fail;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void execute() {
            ran.countDown();
            // The throw comes after countDown, so a test still sees the run when the task fails.
            if (fail) {
                throw new IllegalStateException("boom");
            }
        }
    }

    /** The app's own subclasses of the SDK services, as an app declares them. */
    public static class AppPushService extends PushService {
    }

    /**
     * Declared together with AppPushService by prepareManifestCheck, as an app's manifest would
     * name them.
     */
    public static class AppIntentService extends GTIntentService {
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        coreScheduler = ScheduledTask.scheduler;
        PushConfig.context = app;
        GtcProvider.setContext(app);
        // Both statics hold cached values; clearing them makes the manifest check and package
        // lookups read the flags and package info this test sets up rather than an earlier test's.
        setStatic(PushEnvChecker.class, "debuggable", null);
        setStatic(PackageUtils2.class, "packageInfo", null);
    }

    @After
    public void tearDown() {
        if (scheduler != null) {
            // Clearing running and then interrupting wakes the dispatcher thread from its wait so
            // it sees the flag and ends, instead of outliving the test.
            scheduler.dispatcher.running = false;
            scheduler.interruptDispatcher();
        }
        ScheduledTask.scheduler = coreScheduler;
        PushConfig.online = false;
        PushConfig.networkAvailable = false;
    }

    /**
     * Reflection reaches the private static caches that setUp clears.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private AlarmScheduler startScheduler() {
        scheduler = new AlarmScheduler();
        // initialize starts the dispatcher thread that runs due tasks; tests needing only compare
        // or in-place runs skip it.
        scheduler.initialize(app);
        return scheduler;
    }

    // ---- jobs ----

    @Test
    public void alarmSchedulerJob_firesDueTasksInTimeOrder() throws Exception {
        AlarmScheduler s = startScheduler();
        CountingTask later = new CountingTask(800L, -5, false);
        CountingTask sooner = new CountingTask(50L, -6, false);
        assertTrue(s.submitTask(later, false));
        // The sooner task is submitted second, so running it first shows order comes from due
        // time, not submission.
        assertTrue(s.submitTask(sooner, false));

        assertTrue(sooner.ran.await(5, TimeUnit.SECONDS));
        // A count still at 1 means the 800 ms task had not run when the 50 ms one did.
        assertEquals(1, later.ran.getCount());
        assertTrue(later.ran.await(5, TimeUnit.SECONDS));
        // the wake alarm is degenerate: the alarm service is looked up under a hidden name (""), so none is set
        assertNull(s.alarmManager);
        // The scheduler stays active after its queue empties, ready for later submissions.
        assertTrue(s.active);
    }

    @Test
    public void checkTimerJob_offlineCheckReschedulesByHeartbeatInterval() throws Exception {
        startScheduler();
        PushConfig.online = false;
        CheckTask task = CheckTask.getInstance();
        long before = System.currentTimeMillis();
        // Offline, execute records lastCheckTime and sets its next run heartbeatInterval seconds
        // ahead; the window of 50 ms early to 1 s late allows for clock granularity and the time
        // execute takes.
        task.execute();
        assertTrue(PushConfig.lastCheckTime >= before);
        long wait = task.executeTime - before;
        assertTrue(wait >= TimeUnit.SECONDS.toMillis(SdkConfig.heartbeatInterval) - 50);
        assertTrue(wait <= TimeUnit.SECONDS.toMillis(SdkConfig.heartbeatInterval) + 1000);
    }

    @Test
    public void pollingTimerAndPeriodicCheckJob_afterTheCoreStartsRunAgainAtTheirIntervals() {
        PushConfig.initialized = false;
        PushManager.getInstance().initialize(app); // the core's start: its alarm scheduler runs the timers
        PushConfig.online = false;
        PushConfig.networkAvailable = true;
        PushConfig.sdkEnabled = true;
        PushConfig.pushEnabled = true;
        // A quiet duration of 0 keeps quiet hours from holding the timers back, as
        // quietHours_windowWrapsPastMidnight shows for 0.
        SdkConfig.quietDuration = 0;
        SdkConfig.expireTime = 0L;
        long interval = SdkConfig.pollingInterval;
        SdkConfig.pollingInterval = 600L; // a timer reads its interval when it is made
        PollingTimerTask polling = new PollingTimerTask();
        // The global interval is restored at once so other code sees its old value; the timer
        // already took 600.
        SdkConfig.pollingInterval = interval;
        PeriodicCheckTask check = PeriodicCheckTask.getInstance();
        // Cleared so the test can see the polling timer set the periodic check's delay to 100.
        PushConfig.checkDelay = 0L;
        try {
            polling.start();
            // Two rounds show the timer keeps rescheduling itself rather than firing once.
            for (int run = 0; run < 2; run++) {
                // executeTime moves when the timer reschedules after a run, so a change from due
                // marks one run done.
                long due = polling.executeTime;
                assertTrue(await(() -> polling.executeTime != due));
                // The run must not come before its due time.
                assertTrue(System.currentTimeMillis() >= due);
                // offline with network: the polling timer moved the periodic check to 100 ms later; the check ran,
                // read the network as down (degenerate: hidden service name) and waits its 20 minutes
                assertTrue(await(() -> PushConfig.checkDelay == 100L));
                assertTrue(await(() -> !PushConfig.networkAvailable
                        && check.executeTime - System.currentTimeMillis() > 1190000L));
                // Both values are reset so the next round can again see the polling timer act on
                // an offline device with network.
                PushConfig.checkDelay = 0L;
                PushConfig.networkAvailable = true;
            }
        } finally {
            // Cancelling in finally stops the timer even when an assertion fails, so it does not
            // keep running into later tests.
            polling.cancel();
        }
    }

    /**
     * Polls every 5 ms for up to 5 s; timeout or interrupt returns false, so the caller's
     * assertTrue fails rather than hanging.
     */
    private static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void periodicCheckJob_networkReadUnderHiddenServiceNameWaits20Minutes() {
        PushConfig.online = false;
        long before = System.currentTimeMillis();
        PeriodicCheckTask.getInstance().execute();
        // degenerate: the connectivity service is looked up under "" so the network counts as down
        assertFalse(PushConfig.networkAvailable);
        long wait = PeriodicCheckTask.getInstance().executeTime - before;
        // 1200000 ms is 20 minutes; the window allows 50 ms of clock granularity early and 1 s
        // late.
        assertTrue(wait >= 1200000L - 50 && wait < 1200000L + 1000);
    }

    /** The manifest the app declares, plus what no manifest can hold: the entries named by hidden strings (""). */
    private void prepareManifestCheck() throws Exception {
        // A real directory in the cache dir, set on both the app's ApplicationInfo and the package
        // manager's copy so either lookup finds it.
        File nativeDir = new File(app.getCacheDir(), "lib");
        assertTrue(nativeDir.mkdirs() || nativeDir.isDirectory());
        // The manifest check only runs for debuggable apps, as
        // envCheck_skippedWhenNotDebuggableAndRefusesNoContext shows.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getApplicationInfo().nativeLibraryDir = nativeDir.getPath();
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = spm.getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.nativeLibraryDir = nativeDir.getPath();
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new android.os.Bundle();
        }
        info.applicationInfo.metaData.putString("", "app-id");
        List<String> permissions = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        permissions.add("");
        info.requestedPermissions = permissions.toArray(new String[0]);
        List<ServiceInfo> services = new ArrayList<>(Arrays.asList(info.services));
        // The app's subclasses of PushService and GTIntentService are added next to the services
        // the manifest already lists.
        services.add(service(AppPushService.class));
        services.add(service(AppIntentService.class));
        info.services = services.toArray(new ServiceInfo[0]);
    }

    private ServiceInfo service(Class<?> cls) {
        ServiceInfo s = new ServiceInfo();
        s.name = cls.getName();
        s.packageName = app.getPackageName();
        s.processName = app.getPackageName();
        // Exported, with the app's own package and process, as a declared service of this app
        // would be.
        s.exported = true;
        s.applicationInfo = app.getApplicationInfo();
        return s;
    }

    @Test
    public void envCheckJob_declaredManifestPasses() throws Exception {
        prepareManifestCheck();
        // Passing means verifyManifest returns without throwing.
        PushEnvChecker.verifyManifest(app);
    }

    // ---- rules and branches ----

    @Test
    public void envCheck_catchesGActivityWithoutTranslucentTheme() throws Exception {
        prepareManifestCheck();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (android.content.pm.ActivityInfo a : info.activities) {
            if (a.name.equals(GActivity.class.getName())) {
                // Theme_Black is not translucent, so verifyManifest must reject GActivity with a
                // GetuiPushException.
                a.theme = android.R.style.Theme_Black;
            }
        }
        assertThrows(GetuiPushException.class, () -> PushEnvChecker.verifyManifest(app));
    }

    @Test
    public void envCheck_skippedWhenNotDebuggableAndRefusesNoContext() throws Exception {
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // Not debuggable: the check returns without looking, yet a null context is still refused
        // with an exception.
        PushEnvChecker.verifyManifest(app);
        assertThrows(GetuiPushException.class, () -> PushEnvChecker.verifyManifest(null));
    }

    @Test
    public void deviceInfoJob_listsInstalledPackagesThroughDim() {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        for (String name : new String[]{"com.example.one", "com.example.two"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            // Two extra packages installed so the listing can be checked to include them alongside
            // the app itself.
            spm.installPackage(p);
        }
        List<String> names = new ArrayList<>();
        for (PackageInfo p : DeviceInfoUtils.getInstalledPackages()) {
            names.add(p.packageName);
        }
        assertTrue(names.containsAll(Arrays.asList("com.example.one", "com.example.two", app.getPackageName())));

        // the report line: fields joined with a hidden separator (""), so they run together
        String line = DeviceInfo.buildDeviceInfo(app);
        // Adjacent fields appear side by side in the line with nothing between them, which these
        // contains checks rely on.
        assertTrue(line.contains(Build.MODEL + Build.VERSION.SDK + Build.VERSION.RELEASE));
        assertTrue(line, line.contains(Build.SUPPORTED_ABIS[0] + app.getPackageName()));
    }

    @Test
    public void scheduler_failedTaskIsFinishedNotConsumed_handedEventReachesConsumer() throws Exception {
        AlarmScheduler s = startScheduler();
        List<TaskEvent> got = new ArrayList<>();
        CountDownLatch consumed = new CountDownLatch(1);
        assertTrue(s.registerTask(new EventConsumer() {
            @Override
            public long getId() {
                return 7L;
            }

            @Override
            public boolean consume(TaskEvent event) {
                got.add(event);
                consumed.countDown();
                return true;
            }
        }));
        // Delay 0 makes the task due at once; it throws from execute.
        CountingTask failing = new CountingTask(0L, -9, true);
        s.submitTask(failing, false);
        assertTrue(failing.ran.await(5, TimeUnit.SECONDS));
        // finished is set on the scheduler thread after execute ends, so the test polls up to 2 s
        // for it.
        for (int i = 0; i < 100 && !failing.finished; i++) {
            Thread.sleep(20);
        }
        // a failed task is not handed to consumers: it is finished with its error kept
        assertTrue(failing.finished);
        assertTrue(failing.error instanceof IllegalStateException);
        assertTrue(got.isEmpty());

        // handleFailure queues the trigger and returns true; interrupting the dispatcher wakes it
        // to deliver the trigger to the consumer registered with id 7.
        ResumeTrigger trigger = new ResumeTrigger();
        assertTrue(s.handleFailure(trigger));
        s.interruptDispatcher();
        assertTrue(consumed.await(5, TimeUnit.SECONDS));
        assertSame(trigger, got.get(0));
        // A second hand-off of the same trigger is refused.
        assertFalse(s.handleFailure(trigger));
    }

    @Test
    public void scheduler_ordersByTimeThenUrgency_andRunsPriorityTaskInPlace() {
        AlarmScheduler s = new AlarmScheduler();
        CountingTask a = new CountingTask(1000L, -1, false);
        CountingTask b = new CountingTask(1000L, -2, false);
        // Equal due times leave queueOrder to decide, and b with 3 sorts before a.
        b.executeTime = a.executeTime;
        b.queueOrder = 3;
        CountingTask c = new CountingTask(10L, -3, false);
        assertTrue(s.compare(b, a) < 0);
        // c falls due sooner than a, so it sorts first regardless of queueOrder.
        assertTrue(s.compare(c, a) < 0);

        // Run in place on the calling thread: no dispatcher was started, yet c has run and is
        // finished when the call returns.
        assertTrue(s.submitTaskOrRun(c, true, false));
        assertEquals(0, c.ran.getCount());
        assertTrue(c.finished);
        // A cancelled task is refused by submitTask.
        c.cancelled = true;
        assertFalse(s.submitTask(c, false));
    }

    @Test
    public void eventDispatcher_pauseHoldsFailedTasksUntilResume() {
        EventDispatcher d = new EventDispatcher();
        CountingTask failed = new CountingTask(0L, -4, true);
        ResumeTrigger resume = new ResumeTrigger();
        d.dispatch(failed);
        d.dispatch(resume);
        // While paused, poll returns the resume trigger and then nothing, holding back the failed
        // task; after resume it comes out and the queue is empty.
        d.pause();
        assertSame(resume, d.poll());
        assertNull(d.poll());
        d.resume();
        assertSame(failed, d.poll());
        assertTrue(d.isEmpty());
    }

    @Test
    public void quietHours_windowWrapsPastMidnight() {
        Calendar cal = Calendar.getInstance();
        // The window starts at 22:00 and lasts 4 hours, ending at 02:00: 23:00 and 01:00 fall
        // inside it, 02:00 is outside, and a duration of 0 gives no quiet hours at all.
        SdkConfig.quietStartHour = 22;
        SdkConfig.quietDuration = 4;
        cal.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(PushEnvChecker.isInQuietHours(cal.getTimeInMillis()));
        cal.set(Calendar.HOUR_OF_DAY, 1);
        assertTrue(PushEnvChecker.isInQuietHours(cal.getTimeInMillis()));
        cal.set(Calendar.HOUR_OF_DAY, 2);
        assertFalse(PushEnvChecker.isInQuietHours(cal.getTimeInMillis()));
        SdkConfig.quietDuration = 0;
        assertFalse(PushEnvChecker.isInQuietHours(cal.getTimeInMillis()));
    }

    @Test
    public void brandList_splitByHiddenSeparatorNeverMatchesWholeBrand() {
        // degenerate: the list is split on "" into single letters, so a brand of several letters never matches
        ConfigValues.brandList = Build.BRAND;
        assertFalse(DeviceInfoUtils.isBrandInConfiguredList());
        ConfigValues.brandList = "";
        // An expiry a minute ahead is not yet expired, while an expiry time of 0 counts as
        // expired.
        SdkConfig.expireTime = System.currentTimeMillis() + 60000L;
        assertFalse(PushEnvChecker.isExpired());
        SdkConfig.expireTime = 0L;
        assertTrue(PushEnvChecker.isExpired());
    }
}
