/*
 * Robolectric tests of the HMS update and service-lookup code. They cover the bridge activity that
 * sends the user to a market and reports the installed version, the download path with its storage
 * and TLS checks, and the update broadcast receiver and file provider. They also cover the GRS
 * client's cache, server task, country lookup and statistics report, AGConnect module loading from
 * manifest metadata, and the push profile task. Helpers build bridge Intents, market resolve
 * entries and installed packages on the shadow package manager. A LoopbackServer serves fixed
 * bytes and counts hits, so a test can tell that no request went out.
 */
package com.huawei.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.core.ServiceDiscovery;
import com.huawei.appmarket.MarketActivity;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.availableupdate.ActivityHolder;
import com.huawei.hms.availableupdate.BridgeActivityBase;
import com.huawei.hms.availableupdate.DownloadCallback;
import com.huawei.hms.availableupdate.DownloadException;
import com.huawei.hms.availableupdate.DownloadProgressDialog;
import com.huawei.hms.availableupdate.DownloadRequest;
import com.huawei.hms.availableupdate.DownloaderWrapper;
import com.huawei.hms.availableupdate.HttpDownloader;
import com.huawei.hms.availableupdate.StringIdProviderA;
import com.huawei.hms.availableupdate.StringIdProviderB;
import com.huawei.hms.availableupdate.UpdateBroadcastReceiver;
import com.huawei.hms.availableupdate.UpdateBridgeActivity;
import com.huawei.hms.availableupdate.UpdateDownloader;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.c.m;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.CacheStorage;
import com.huawei.hms.framework.network.grs.loader.CountryResolver;
import com.huawei.hms.framework.network.grs.process.GrsBaseTask;
import com.huawei.hms.framework.network.grs.process.GrsRequestHandler;
import com.huawei.hms.framework.network.grs.process.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.push.task.ProfileTask;
import com.huawei.hms.standin.PushServiceApp;
import com.huawei.hms.update.provider.UpdateProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ResultCallback;

/** The huawei-hms part: one test a job from its start, then the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HmsPartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityHolder.INSTANCE.activityRef = null;
    }

    /**
     * The token is the package whose version the bridge checks, and the expected version is the
     * minimum the result is judged against.
     */
    private Intent bridgeIntent(String token, int version, boolean confirm, String message) {
        return new Intent(app, BridgeActivity.class).putExtra(BridgeActivityBase.EXTRA_TOKEN, token)
            .putExtra(BridgeActivityBase.EXTRA_EXPECTED_VERSION, version)
            .putExtra(BridgeActivityBase.EXTRA_NEED_CONFIRM, confirm).putExtra(BridgeActivityBase.EXTRA_MESSAGE, message);
    }

    /**
     * A resolve entry for MarketActivity under the given package, so that the bridge's market
     * Intent can be launched inside the test.
     */
    private static ResolveInfo market(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = MarketActivity.class.getName();
        return info;
    }

    /**
     * Registers a package with this version code on the shadow package manager, where the bridge
     * reads it when the market returns.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void bridgeStartsTheMarketAndEndsWithZeroOnceTheVersionIsInstalled() {
        // two markets resolve the (hidden, "") action; neither is in the allow-list of hidden names, so none is pinned
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), market("com.market.one"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), market("com.market.two"));
        BridgeActivity host = Robolectric.buildActivity(BridgeActivity.class,
            bridgeIntent("com.example.pushservice", 50004300, false, null)).setup().get();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent toMarket = started.intent;
        // The market is started for result with request code 2005, and the package name travels as
        // an extra.
        assertEquals(2005, started.requestCode);
        assertEquals("com.example.pushservice", toMarket.getStringExtra(""));
        assertNull(toMarket.getPackage());

        // The market activity is built from a copy of the Intent and ends with RESULT_OK.
        Activity market = Robolectric.buildActivity(MarketActivity.class, new Intent(toMarket)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(market).getResultCode());
        // The installed 50004301 is at least the expected 50004300, so the result handled next
        // gives result 0 with state 5.
        install("com.example.pushservice", 50004301);
        shadowOf(host).receiveResult(toMarket, shadowOf(market).getResultCode(), null);

        assertTrue(host.isFinishing());
        assertEquals(0, shadowOf(host).getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        assertEquals(5, shadowOf(host).getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_STATE, -1));
    }

    @Test
    public void rules_noTokenFinishes_olderVersionGivesEight_backKeyCancels_secondBridgeIsFinished() {
        // Version 1 is below every expected version used below, so the first bridge's result comes
        // out as 8 rather than 0.
        install("com.example.pushservice", 1);
        // a bridge without a token finishes at once; once it is gone, the next bridge opens
        ActivityController<BridgeActivity> noToken = Robolectric.buildActivity(BridgeActivity.class,
            new Intent(app, BridgeActivity.class)).setup();
        assertTrue(noToken.get().isFinishing());
        noToken.destroy();
        ActivityController<BridgeActivity> first = Robolectric.buildActivity(BridgeActivity.class,
            bridgeIntent("com.example.pushservice", 50004300, false, null)).setup();
        BridgeActivity host = first.get();
        assertFalse(host.isFinishing());
        Intent toMarket = shadowOf(host).getNextStartedActivityForResult().intent;

        // A bridge opened while the first one is active finishes at once and never gets its bridge
        // object.
        BridgeActivity second = Robolectric.buildActivity(BridgeActivity.class,
            bridgeIntent("com.example.other", 2, false, null)).setup().get();
        assertTrue(second.isFinishing());
        assertNull(second.bridge);

        shadowOf(host).receiveResult(toMarket, Activity.RESULT_OK, null);
        assertEquals(8, shadowOf(host).getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        first.destroy();

        // Expects 2 against installed 1, so it stays open until the back key, which finishes it
        // with RESULT_CANCELED.
        BridgeActivity third = Robolectric.buildActivity(BridgeActivity.class,
            bridgeIntent("com.example.pushservice", 2, false, null)).setup().get();
        third.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(third.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
    }

    @Test
    public void promptsFindNoResource_hiddenNamesGiveIdZero() {
        // the confirm dialog looks its texts up by hidden names (""): no resource, so the step cannot start
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(BridgeActivity.class,
            bridgeIntent("com.example.pushservice", 3, true, "Update now?")).setup());
        assertEquals(0, new StringIdProviderA().getTitleStringId());
        assertEquals(0, new StringIdProviderB().getButtonStringId());
        UpdateBridgeActivity bridge = new UpdateBridgeActivity();
        bridge.activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(Resources.NotFoundException.class, () -> new DownloadProgressDialog().attach(bridge));
    }

    /** Records what a download reports on the main thread. */
    static final class Recorder implements DownloadCallback {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onProgress(int status, int received, int total, File file) {
            codes.add(status);
        }

        @Override
        public void onResult(int status, DownloadRequest request) {
            codes.add(status);
        }
    }

    /**
     * Polls up to 200 times with 10 ms sleeps (about 2 s), idling the main looper each time so
     * callbacks posted to it run. If no code arrives it simply returns and the assertions fail.
     */
    private static void awaitCode(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 200 && recorder.codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadReportsStorageNotMounted_storageStateIsComparedWithHiddenString() throws Exception {
        try (LoopbackServer server = new LoopbackServer(new byte[2048])) {
            Recorder recorder = new Recorder();
            // The request expects 2048 bytes with check value "00ff". The single code 2204 and
            // zero server hits show the download stops before connecting.
            new DownloaderWrapper(new UpdateDownloader(app)).download(recorder,
                new DownloadRequest("com.example.pushservice", server.url("/pkg.apk"), 2048, "00ff"));
            awaitCode(recorder);
            assertEquals(Collections.singletonList(2204), recorder.codes);
            assertEquals(0, server.hits.get());

            Recorder invalid = new Recorder();
            // The same request with an expected size of 0 is rejected with 2201, again without a
            // progress code.
            new DownloaderWrapper(new UpdateDownloader(app)).download(invalid,
                new DownloadRequest("com.example.pushservice", server.url("/pkg.apk"), 0, "00ff"));
            awaitCode(invalid);
            assertEquals(Collections.singletonList(2201), invalid.codes);
        }
    }

    @Test
    public void rules_cancelIsNotAnIoFailure_andTheConnectionNeedsTheTrustStore() throws Exception {
        HttpDownloader downloader = new HttpDownloader();
        // Cancelling before copying makes copyStream throw DownloadException instead of reading
        // the three bytes.
        downloader.cancel();
        DownloadException cancelled = assertThrows(DownloadException.class, () -> downloader.copyStream(
            new ByteArrayInputStream(new byte[] {1, 2, 3}), new ByteArrayOutputStream()));
        // The cast to Object lets this instanceof compile whatever DownloadException's type
        // hierarchy is.
        assertFalse(((Object) cancelled) instanceof IOException);

        try (LoopbackServer server = new LoopbackServer(new byte[16])) {
            // the trust store is opened by a hidden asset name (""): the https connection cannot be made
            assertThrows(IOException.class, () -> new HttpDownloader().download(server.url("/pkg.apk"),
                new ByteArrayOutputStream(), 0, 16, app));
            // IOException is thrown before any request reaches the server.
            assertEquals(0, server.hits.get());
        }
    }

    @Test
    public void marketBroadcastBecomesMessage101_otherOrEmptyIntentsAreIgnored() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // Copies the Message, because the looper recycles the original after the callback
            // returns.
            messages.add(Message.obtain(msg));
            return true;
        });
        UpdateBroadcastReceiver receiver = new UpdateBroadcastReceiver(handler);
        Bundle extras = new Bundle();
        extras.putInt("progress", 40);
        extras.putString("package", "com.example.pushservice");
        // Only this Intent, with the matching action and extras, becomes a message. The null
        // Intent, the one without extras and the one with another action are ignored.
        receiver.onReceive(app, new Intent("").putExtras(extras));
        receiver.onReceive(app, null);
        receiver.onReceive(app, new Intent(""));
        receiver.onReceive(app, new Intent("com.example.OTHER").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);
        // The broadcast extras travel on as the message's obj Bundle, so the progress value 40 is
        // kept.
        assertEquals(40, ((Bundle) messages.get(0).obj).getInt("progress"));
    }

    @Test
    public void updateFileUriRoundTrips_providerCannotServeItWithHiddenTag_pathsOutsideAreRefused() throws Exception {
        File file = UpdateProvider.getLocalFile(app, "com.example.pushservice.apk");
        // Local update files live directly in the external cache directory.
        assertEquals(app.getExternalCacheDir().getCanonicalPath(), file.getParent());
        java.nio.file.Files.write(file.toPath(), new byte[] {7, 8, 9});
        Uri uri = UpdateProvider.getUriForFile(app, file);
        // the tag segment is a hidden string (""): the path is "/" + "" + "/" + name
        assertEquals("//com.example.pushservice.apk", uri.getEncodedPath());
        assertEquals(file, UpdateProvider.RESOLVER.fileFromUri(uri));
        // the platform drops the empty segment of "//name" before the provider sees the URI, so with the hidden
        // tag the provider cannot serve the file (its scheme is hidden too; the test sends "content")
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openFileDescriptor(
            uri.buildUpon().scheme("content").build(), "r"));
        // A path climbing out with ".." resolves to no file.
        assertNull(UpdateProvider.RESOLVER.fileFromUri(Uri.parse("content://a//../../../etc/passwd")));
        // A path with a different tag segment resolves to no file.
        assertNull(UpdateProvider.RESOLVER.fileFromUri(Uri.parse("content://a/tag/x.apk")));
        // A file outside the cache directory gets no URI.
        assertNull(UpdateProvider.getUriForFile(app, new File("/etc/passwd")));
        // A well-formed provider URI for a file that does not exist also gives
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openFileDescriptor(
            Uri.parse("content://com.pushsdk.hms.update.provider//missing.apk"), "r"));
    }

    @Test
    public void grsClientAnswersFromTheCachedReply_andHasNoOtherSourceWithHiddenNames() throws Exception {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("de");
        GrsClient client = new GrsClient(app, info);
        // With nothing cached and no server reachable, a fresh client returns null.
        assertNull(client.synGetGrsUrl("updatesdk", "ROOT"));

        // The tag from the base info is the cache key. The reply is stored under it, and an expiry
        // 60 s ahead is stored under the key plus EXPIRE_SUFFIX.
        String tag = info.getGrsParasTag(false, true, app);
        JSONObject body = new JSONObject()
            .put("updatesdk", new JSONObject().put("ROOT", "https://store.example/update"))
            .put("push", new JSONObject().put("ROOT", "https://push.example"));
        client.cacheManager.getPreferences().putString(tag, body.toString());
        client.cacheManager.getPreferences().putString(tag + CacheManager.EXPIRE_SUFFIX,
            String.valueOf(System.currentTimeMillis() + 60000));
        assertEquals("https://store.example/update", client.synGetGrsUrl("updatesdk", "ROOT"));
        assertEquals("https://push.example", client.synGetGrsUrl("push", "ROOT"));

        // expired: the servers are asked again and, as they cannot be reached, the old address is kept
        client.cacheManager.getPreferences().putString(tag + CacheManager.EXPIRE_SUFFIX, "1");
        assertEquals("https://store.example/update", client.synGetGrsUrl("updatesdk", "ROOT"));
    }

    @Test
    public void serverRequestFails_trustStoreAssetNameIsHidden() throws Exception {
        try (LoopbackServer server = new LoopbackServer("{}".getBytes())) {
            List<GrsResponse> seen = new ArrayList<>();
            GrsBaseTask task = new GrsBaseTask(server.url("/grs/services"), 0, seen::add, app, "updatesdk",
                new GrsBaseInfo(), null);
            // call() throws AssertionError before any request: no response reaches the callback
            // and the server counts no hit.
            assertThrows(AssertionError.class, () -> task.toCallable().call());
            assertTrue(seen.isEmpty());
            assertEquals(0, server.hits.get());
        }
    }

    @Test
    public void geoIpLookupReadsTheCachedItemAndRecordsTheServiceList() throws Exception {
        CacheManager cache = new CacheManager(app);
        // the code reads the hidden keys (""), so the made-up reply is stored under "" too
        cache.getPreferences().putString("", new JSONObject().put("", new JSONObject()
            .put("", "DE").put("alt", "FR")).toString());
        // queryAddress(true) reads the country "DE" from the stored item and writes the service
        // list into storage (checked next).
        String country = new GrsRequestHandler(app, cache, new GrsBaseInfo()).queryAddress(true);
        assertEquals("DE", country);
        assertEquals(new JSONObject().put("", new JSONArray().put("")).toString(), cache.getStorage().getString("", ""));

        // through the country resolver (the source " " trims to the hidden lookup source ""): the caller's info is asked
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName("app");
        List<GrsBaseInfo> asked = new ArrayList<>();
        // Overrides getRequestManager so that each server request records the base info it carries
        // and answers null.
        CacheManager recording = new CacheManager(app) {
            @Override
            public m getRequestManager() {
                return new m() {
                    @Override
                    public GrsResponse a(ServiceReport report, String service, CacheStorage storage) {
                        asked.add(report.getBaseInfo());
                        return null;
                    }
                };
            }
        };
        // The resolver still returns "DE" though the request answered null, and the request
        // carried the caller's own info object.
        assertEquals("DE", CountryResolver.getCountryCode(app, recording, " ", info, true));
        assertEquals(Collections.singletonList(info), asked);
    }

    @Test
    public void queryStatisticsEventCollapsesToOneField_reportKeysAreHidden() throws Exception {
        List<LinkedHashMap<String, String>> events = new ArrayList<>();
        // Copies each event's data into an ordered map as the sink receives it.
        HianalyticsHelper.getInstance().addSink((id, data) -> events.add(new LinkedHashMap<>(data)));
        ArrayList<GrsResponse> responses = new ArrayList<>();
        Map<String, List<String>> headers = new HashMap<>();
        // One response with HTTP 404 and empty headers and body, and one failed with an
        // IOException.
        responses.add(new GrsResponse(404, headers, new byte[0], 12));
        responses.add(new GrsResponse(new IOException("refused"), 30));
        responses.get(0).setDescription("https://grs.example/one");
        responses.get(1).setDescription("https://grs.example/two");
        com.huawei.hms.framework.network.grs.c.h.a(responses, 42L, new JSONArray(), app);
        // Waiting on an empty task from the report executor lets the queued report reach the sink
        // before the assertions.
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        // Both responses collapse into one event with a single key, whose value is a JSON array of
        // one entry.
        assertEquals(1, events.size());
        assertEquals(Collections.singleton(""), events.get(0).keySet());
        assertEquals(1, new JSONArray(events.get(0).get("")).length());
    }

    @Test
    public void sdkStartLoadsTheModulesNamedInTheManifest() throws Exception {
        PackageManager pm = app.getPackageManager();
        ServiceInfo service = pm.getServiceInfo(new ComponentName(app, ServiceDiscovery.class), PackageManager.GET_META_DATA);
        // Replaces the service's metadata. The two entries whose value matches the marker name
        // modules to load; R's value differs, so it is skipped.
        service.metaData = new Bundle();
        service.metaData.putString("Q", "");
        service.metaData.putString("com.example.Module", "");
        service.metaData.putString("R", "not the marker");
        shadowOf(pm).addOrUpdateService(service);
        // Clearing the static instance makes initialize build the SDK again and read this
        // metadata.
        AGConnectInstance.instance = null;

        AGConnectInstance sdk = AGConnectInstance.initialize(app);
        assertEquals(2, sdk.getServices().size());
        // Module Q was loaded by name, and its initializedWith field holds the application passed
        // to initialize.
        assertSame(app, Class.forName("Q").getField("initializedWith").get(null));
    }

    @Test
    public void profileRequestResultReachesTheCallback() {
        // Only this client receives a request: valid JSON gives success, and "not json" fails with
        // 907135000.
        PushServiceApp pushService = new PushServiceApp(50004300, 2);
        PushClient client = new PushClient(app, pushService);
        List<Object> outcomes = new ArrayList<>();
        ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                outcomes.add("ok");
            }

            @Override
            public void onFailure(Exception e) {
                outcomes.add(((ApiException) e).getStatusCode());
            }
        };
        new ProfileTask("push.profile", "{\"profileId\":\"p1\",\"type\":1}", "tx1").execute(client, callback);
        new ProfileTask("push.profile", "not json", "tx2").execute(client, callback);
        // A client built with 50004299 fails with 907135003 and records nothing, so requests holds
        // only tx1.
        new ProfileTask("push.profile", "{}", "tx3").execute(new PushClient(app, new PushServiceApp(50004299, 2)), callback);

        assertEquals("ok", outcomes.get(0));
        assertEquals(907135000, outcomes.get(1));
        assertEquals(907135003, outcomes.get(2));
        assertEquals(Collections.singleton("tx1"), pushService.requests.keySet());
    }
}
