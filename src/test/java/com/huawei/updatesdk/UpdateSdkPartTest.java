/*
 * Drives the update library under Robolectric through its public entry points and checks what
 * comes out: callback strings, server hit counts, started intents, reply beans and null results. A
 * loopback server stands in as the update server, and tests check that its hit count stays 0 to
 * show that no request reached it. setUp runs before every test and points the library's context
 * holder at the test Application. drain then lets work posted to the main looper run before the
 * assertions read the recorded lists.
 */
package com.huawei.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.hms.LoopbackServer;
import com.huawei.updatesdk.cache.apk.PackageHashCache;
import com.huawei.updatesdk.event.EventListener;
import com.huawei.updatesdk.factory.RequestTask;
import com.huawei.updatesdk.intent.IntentReader;
import com.huawei.updatesdk.service.appmgr.bean.c;
import com.huawei.updatesdk.service.otaupdate.f;
import com.huawei.updatesdk.support.engine.appcontext.AppContextHolder;
import com.huawei.updatesdk.support.engine.factory.bean.BaseBean;
import com.huawei.updatesdk.support.engine.factory.bean.Request;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.huawei.updatesdk.task.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The huawei-updatesdk part: one test a job from its start, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSdkPartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Library code gets its Context from this holder, so it is set before each test; without
        // it, calls that need a context would find none.
        AppContextHolder.getInstance().setContext(app);
    }

    /** Records the update-check outcome. */
    static final class Outcome implements com.huawei.updatesdk.service.otaupdate.b {
        /**
         * Each callback appends a tagged string, so one list equality checks both which callbacks
         * ran and their order, e.g. ["none 5"].
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void a(c info) {
            calls.add("update " + info.d());
        }

        @Override
        public void a(int code) {
            calls.add("none " + code);
        }

        @Override
        public void b(int code) {
            calls.add("failed " + code);
        }
    }

    /** A request whose method is the hidden key ("") the bean factory registers its reply bean under. */
    static final class HiddenKeyRequest extends Request {
        public String pkgName = "com.example.app";
        public int versionCode = 7;

        @Override
        public String getMethod() {
            return "";
        }
    }

    /** Records install events. */
    static final class Events implements EventListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onEvent(int type, IntentReader intentReader) {
            // Records the event type and the int extra read with default 0 as "type:extra", so
            // "1:-10003" means type 1 carrying -10003.
            seen.add(type + ":" + intentReader.getIntExtra("", 0));
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, until the list gets an entry, idling the main
     * looper each round so that callbacks posted to it run. On timeout it returns without error
     * and leaves the assertions to fail.
     */
    private static void drain(List<String> until) throws InterruptedException {
        for (int i = 0; i < 500 && until.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void updateCheckReportsToTheCallback_noReplyBeanForItsMethod_factoryKeysAreHidden() throws Exception {
        try (LoopbackServer server = new LoopbackServer("{\"rtnCode\":0}".getBytes())) {
            Outcome outcome = new Outcome();
            UpdateSdkAPI.checkUpdate(app, server.url("/updateserver/api"), outcome, false);
            drain(outcome.calls);
            // By the time the callback has fired, the check task must already have left
            // TaskManager's list.
            assertTrue(TaskManager.getTasks().isEmpty());
            // the bean factory knows its reply beans by hidden keys (""): no bean for the method, status 5
            assertEquals(Arrays.asList("none 5"), outcome.calls);
            // Zero hits shows that the check ended before any HTTP request reached the loopback
            // server.
            assertEquals(0, server.hits.get());
            // A request bean built afterwards with a null argument reports the URL that was passed
            // to checkUpdate.
            assertEquals(server.url("/updateserver/api"), new com.huawei.updatesdk.service.appmgr.bean.a(null).getUrl());
        }
    }

    @Test
    public void requestEngineRetriesIoFailuresThreeTimes_trustStoreIsHidden() throws Exception {
        try (LoopbackServer server = new LoopbackServer("{}".getBytes())) {
            // The server address is set statically, so every Request built after this call uses
            // the loopback URL.
            Request.setServerUrl(server.url("/updateserver/api"));
            List<BaseBean> background = new ArrayList<>();
            RequestTask task = new RequestTask(new HiddenKeyRequest(), null);
            // requestWithRetry runs on the calling thread and returns the reply bean. Status 1
            // with IO_ERROR and zero hits show that every attempt failed before reaching the
            // server.
            BaseBean reply = task.requestWithRetry();
            assertEquals(1, reply.getStatus());
            assertEquals(BaseBean.ErrorCode.IO_ERROR, reply.getErrorCode());
            // The reply type comes from the bean registered for the request's method, not from the
            // response body, which is never read here.
            assertTrue(reply instanceof com.huawei.updatesdk.service.appmgr.bean.AppListBean);
            assertEquals(0, server.hits.get());

            // With no active network the result changes to status 3 and NO_NETWORK, in place of 1
            // and IO_ERROR, which separates the offline path from connection failures.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            BaseBean offline = new RequestTask(new HiddenKeyRequest(), null).requestWithRetry();
            assertEquals(3, offline.getStatus());
            assertEquals(BaseBean.ErrorCode.NO_NETWORK, offline.getErrorCode());
        }
    }

    @Test
    public void installStartsTheInstallerAndListenersHearTheEvents() throws Exception {
        Events first = new Events();
        Events second = new Events();
        List<Integer> once = new ArrayList<>();
        // Registered first, so it removes itself while the listeners are being notified; first and
        // second still receive that same event, as their lists show.
        UpdateSdkAPI.registerListener(new EventListener() {
            @Override
            public void onEvent(int type, IntentReader intentReader) {
                once.add(type);
                UpdateSdkAPI.unregisterListener(this); // leaving inside its callback: the others still hear it
            }
        });
        UpdateSdkAPI.registerListener(first);
        UpdateSdkAPI.registerListener(second);
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[] {0x50, 0x4b, 3, 4});

        UpdateSdkAPI.installApk(app, apk.getPath(), "com.example.app");
        // installApk does not install anything itself; it starts PackageInstallerActivity, and the
        // shadow application captures that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality, so any extra flag added to the install intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        // both extras share the hidden key (""): the path is overwritten by the second extra
        assertEquals("com.example.app", started.getStringExtra(""));
        // Builds and runs the installer activity with the captured intent, completing the first
        // install that first and second each record as a pair of events.
        Robolectric.buildActivity(PackageInstallerActivity.class, started).setup();

        UpdateSdkAPI.unregisterListener(second);
        // This path names a file that does not exist. first, still registered, records the same
        // pair again, while second, removed just before, does not.
        UpdateSdkAPI.installApk(app, new File(apk.getParent(), "missing.apk").getPath(), "x");
        UpdateSdkAPI.unregisterListener(first);
        // status and code share the hidden key (""): each event shows its code; all go out as "started" (1)
        assertEquals(Arrays.asList("1:1", "1:-10003", "1:1", "1:-10003"), first.seen);
        assertEquals(Arrays.asList("1:1", "1:-10003"), second.seen);
        // The self-removing listener saw only the first event, so removing it inside its callback
        // took effect before the next notification.
        assertEquals(Arrays.asList(1), once);
    }

    @Test
    public void storeLookupFindsNoStore_verifyActionAndConfigNamesAreHidden() {
        f.e().a((String) null);
        com.huawei.updatesdk.b.e.a strategy = com.huawei.updatesdk.b.e.e.a("");
        assertTrue(strategy instanceof com.huawei.updatesdk.b.e.c);
        strategy.a(Arrays.asList("com.example.store", "com.example.other"));
        assertNull(strategy.b());
        assertEquals("", strategy.b(app));
        f.e().a("DE");
        assertEquals("", strategy.b(app));
        strategy.c();
        assertEquals("DE", f.e().a());
        strategy.a("com.example.store");
        assertEquals("com.example.store", strategy.b());
    }

    @Test
    public void downloadConnectionNeedsTheTrustStore_folderIsTheBasePath() throws Exception {
        assertThrows(IOException.class, () -> com.huawei.updatesdk.b.d.d.a().a("https://127.0.0.1:1/pkg.apk"));
        // the folder's suffix is a hidden string (""): the folder is the SDK's base path itself
        assertEquals(app.getFilesDir().getAbsolutePath(), com.huawei.updatesdk.b.d.d.b());
    }

    @Test
    public void packageDigestIsNull_digestAlgorithmIsHidden() throws Exception {
        File apk = File.createTempFile("installed", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.versionCode = 3;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        // getPackageHash returns null both for a readable file and for an empty source path, so a
        // caller cannot tell the two cases apart from the result.
        assertNull(PackageHashCache.getInstance().getPackageHash(info));
        info.applicationInfo.sourceDir = "";
        assertNull(PackageHashCache.getInstance().getPackageHash(info));
    }
}
