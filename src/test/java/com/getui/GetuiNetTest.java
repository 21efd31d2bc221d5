package com.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Pair;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.b.a;
import com.getui.gtc.b.c$1;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.constants.Config;
import com.getui.gtc.data.DataCenter;
import com.getui.gtc.data.DataStore;
import com.getui.gtc.dyc.config.ConfigHelper;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.entity.PushBatch;
import com.getui.gtc.net.EncryptedRequest;
import com.getui.gtc.net.FileDownloader;
import com.getui.gtc.net.HttpClientHolder;
import com.getui.gtc.net.HttpReporter;
import com.getui.gtc.push.loader.SdkLoader2;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The getui jobs of net, request, sdk, b, push and entity, from GtcManager (the app's start) or the part's public
 * calls. The servers are served on loopback (com.sun.net.httpserver); the address is the setting the code takes
 * (the server meta-data, SdkInfo.psUrl, the request url, PushItem.imageUrl). Hidden strings are "" at run time: URL
 * formats, JSON keys, charset, DB and algorithm names, so several results are degenerate, as each test says. The
 * core's start fails on every run (see the start test), so SdkManager is unusable in the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.getui")
public class GetuiNetTest {
    // a sandbox of their own (the instrumented package): the tests change the core's statics (server lists, policies)
    private Application app;
    private HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private volatile byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The server setting in the manifest meta-data (its name is hidden: ""), then the core start's first step,
     * Config.init: the hidden delimiter "" splits the list into single characters for ServerManager, then the id
     * lookup throws (see the start test). Returns the list as split.
     */
    static List<String> startWithServerList(Application app, String servers) {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("", servers);
        assertThrows(StringIndexOutOfBoundsException.class, Config::init);
        return Arrays.asList(servers.split(""));
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    // --- one test a job ---

    @Test
    public void encryptedIdFileReadIsNullBecauseTheCharsetNameIsHidden() throws Exception {
        // the legacy id file lies at <sdcard base>/<package name>, encrypted with the package key
        File file = new File(GtcProvider.getSdcardPath(), app.getPackageName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CryptoUtils.encrypt("legacy-id-1".getBytes(StandardCharsets.UTF_8)));
        }
        assertEquals("legacy-id-1", new String(CryptoUtils.decrypt(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8));
        // degenerate: new String(bytes, "") throws (charset name ""), caught: null
        assertNull(a.a(app));
    }

    @Test
    public void clientIdCallbackBroadcastsTheIdTwiceThenCannotLoadTheModuleAsTheCoreStartFailed() {
        // degenerate: the module load goes to SdkManager, whose start failed (see the start test)
        assertThrows(NoClassDefFoundError.class, () -> new c$1(app, "com.pushsdk.GTC_ID", 2, "app-1").onSuccess("cid-42"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("com.pushsdk.GTC_ID", sent.get(1).getAction());
        for (Intent intent : sent) {
            assertEquals(app.getPackageName(), intent.getPackage());
            assertEquals("cid-42", intent.getStringExtra("")); // the extra key is hidden: ""
        }
    }

    @Test
    public void coreStartFailsOnEveryRunAsNoIdRowIsKeptAndTheLegacyDbNameIsHidden() {
        // the app's start (App.onCreate -> GtcManager.init) ran: the id rows live in RecordTable, whose DB name and
        // SQL are "", so none is kept and none is read
        DataStore store = DataCenter.Holder.getInstance().dataStore;
        assertFalse(store.save(9, "c0ffee00c0ffee00c0ffee00c0ffee0030"));
        assertNull(store.cachedId);
        assertNull(Config.gtcId);
        // degenerate: with no id the legacy DB is looked up with getDatabasePath(""), which throws before a new
        // id is made; SdkManager then can't be made in the process, so the id, module and remove-ext calls fail
        assertThrows(StringIndexOutOfBoundsException.class, Config::init);
        assertThrows(NoClassDefFoundError.class, () -> GtcManager.getInstance().getClientId(app, null));
        assertThrows(NoClassDefFoundError.class, () -> GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName("mod-a").appid("app-1").version("3.1").cid("cid-7").psUrl(url("/ps")).build()));
        assertThrows(NoClassDefFoundError.class, () -> GtcManager.getInstance().removeExt("ext", new int[]{1, 2}));
        assertTrue(hits.isEmpty());
    }

    @Test
    public void encryptedRequestAndDownloadNeverReachTheServer_degenerateHiddenMethodName() throws Exception {
        reply = "PNG-bytes".getBytes(StandardCharsets.UTF_8);
        final List<String> decrypted = new CopyOnWriteArrayList<>();
        EncryptedRequest.requestDecrypted(url("/res"), Base64.encodeToString(new byte[16], Base64.NO_WRAP), decrypted::add);
        PushBatch.PushItem item = new PushBatch.PushItem();
        item.seqNo = 9;
        item.imageUrl = url("/img.png");
        File target = new File(app.getCacheDir(), "img/9.png");
        // degenerate: the HTTP method is "", which the connection refuses before anything is sent; the
        // download's 10-per-hour rule never counts either, as the table's SQL is "" (both calls get that far)
        for (int i = 0; i < 2; i++) {
            assertThrows(java.net.ProtocolException.class, () -> FileDownloader.downloadFile(item, target.getPath()));
        }
        Thread.sleep(300);
        assertTrue(hits.isEmpty());
        assertTrue(decrypted.isEmpty());
        assertFalse(target.exists());
    }

    @Test
    public void reportTriesEachServerOfTheMetaDataListAndEndsAtTheCharset() throws Exception {
        List<String> servers = startWithServerList(app, url("/report"));
        FutureTask<Void> report = new FutureTask<>(() -> {
            HttpReporter.reportWithRetry("t|1.0|app", 301);
            return null;
        });
        new Thread(report).start();
        // degenerate: the body's charset name is "" (an IOException): it moves on server by server (one
        // character each, repeats included) and ends when the list is used up; nothing is sent
        ExecutionException failed = assertThrows(ExecutionException.class, () -> report.get(10, TimeUnit.SECONDS));
        assertTrue(failed.getCause() instanceof UnsupportedEncodingException);
        assertEquals(servers.get(servers.size() - 1), ServerManager.getServer(""));
        assertTrue(hits.isEmpty());
    }

    @Test
    public void pluginLoaderHandsTheBundleToThePushModule() throws Exception {
        final List<Boolean> results = new CopyOnWriteArrayList<>();
        final List<Bundle> bundles = new CopyOnWriteArrayList<>();
        SdkLoader2 loader = new SdkLoader2(results::add);
        loader.pushInterface = bundle -> bundles.add(bundle);
        loader.sendLoadRequest("/data/mod.apk", "inst-1", "app-1", "oaid-1", "1");
        assertTrue(await(() -> !results.isEmpty()));
        assertEquals(Arrays.asList(true), results);
        // the five keys are hidden, all "": the bundle keeps the last value
        assertEquals("1", bundles.get(0).getString(""));
        assertEquals(1, bundles.get(0).size());
    }

    // --- rules and error paths the jobs rest on ---

    @Test
    public void pluginLoaderReportsFalseWhenNoModuleIsSet() throws Exception {
        final List<Boolean> results = new CopyOnWriteArrayList<>();
        new SdkLoader2(results::add).sendLoadRequest("a", "b", "c", "d", "e");
        assertTrue(await(() -> !results.isEmpty()));
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void findServiceForReturnsTheDeclaredSubclass() {
        ServiceInfo info = new ServiceInfo();
        info.name = LoaderService.class.getName();
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        Pair<ServiceInfo, Class> found = SdkLoader2.findServiceFor(app, BaseLoaderService.class);
        assertEquals(LoaderService.class, found.second);
    }

    @Test
    public void serverSwitchEndsWhenTheListIsUsedUp() {
        Map<String, List<String>> map = new HashMap<>();
        map.put("g", Arrays.asList("s1", "s1", "s2"));
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();
        assertEquals("s1", ServerManager.getServer("g"));
        assertTrue(ServerManager.switchServer("g", "s1"));
        // a repeated entry is judged by the current index, so it moves on
        assertTrue(ServerManager.switchServer("g", "s1"));
        assertEquals("s2", ServerManager.getServer("g"));
        assertFalse(ServerManager.switchServer("g", "s2"));
        ServerManager.confirmServer("g", "s1");
        assertEquals("s1", ServerManager.getServer("g"));
    }

    @Test
    public void sdkConfigWithoutAppKeyIsRefused() {
        SdkConfig config = new SdkConfig.SdkConfigBuilder().appId("a").appSecret("s").host(url("/dyc")).build();
        assertNull(ConfigHelper.getConfig(app, config));
        assertTrue(hits.isEmpty());
    }

    @Test
    public void encryptedChannelSendsTheBodyUnderAnRsaWrappedKeyAndDecryptsTheReply() throws Exception {
        KeyPair pair = rsa();
        server.removeContext("/");
        server.createContext("/", exchange -> {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                byte[] key = rsa.doFinal(Base64.decode(exchange.getRequestHeaders().getFirst(GtRASCryptoInterceptor.HEADER_KEY), Base64.NO_WRAP));
                byte[] iv = Base64.decode(exchange.getRequestHeaders().getFirst(GtRASCryptoInterceptor.HEADER_IV), Base64.NO_WRAP);
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                hits.add(new String(aes.doFinal(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8));
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] out = aes.doFinal("{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        Response response = HttpClientHolder.httpClient.newCall(new Request.Builder().url(url("/r")).method("POST")
                .body(RequestBody.create(MediaType.parse("application/json"), "{\"type\":\"301\"}"))
                .cryptInterceptor(new GtRASCryptoInterceptor(publicKey, "k1")).build()).execute();
        assertEquals("{\"type\":\"301\"}", hits.get(0));
        assertEquals("{\"code\":0}", response.body().string());
        // without a public key nothing is sent
        assertThrows(IllegalStateException.class, () -> HttpClientHolder.httpClient.newCall(new Request.Builder()
                .url(url("/r")).method("POST").cryptInterceptor(new GtRASCryptoInterceptor(null, "k1")).build()).execute());
        assertEquals(1, hits.size());
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static class BaseLoaderService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static class LoaderService extends BaseLoaderService {
    }
}
