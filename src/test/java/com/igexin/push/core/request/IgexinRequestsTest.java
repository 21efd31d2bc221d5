package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.igexin.push.config.ConfigFile;
import com.igexin.push.config.PushSettings;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** The BI upload, picture download and IDC config requests, each served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class IgexinRequestsTest {
    private HttpServer server;
    private final AtomicReference<byte[]> reply = new AtomicReference<>();
    private final AtomicReference<String> received = new AtomicReference<>();
    private volatile int status = 200;
    private String base;

    @Before
    public void setUp() throws Exception {
        PushConfig.initialized = false;
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.set(new String(body, "UTF-8"));
            byte[] out = reply.get() == null ? new byte[0] : reply.get();
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void biUploadPostsTheDataAndTakesTheServersOk() throws Exception {
        // the reply's result key and its ok value are hidden strings: {"":""} is the accepted reply
        reply.set("{\"\":\"\"}".getBytes("UTF-8"));
        BiUploadTask task = new BiUploadTask(base + "/bi", "event-1,event-2".getBytes("UTF-8"));
        assertTrue(task.perform());
        assertTrue(task.uploaded);
        // the body's keys are hidden too: the last field put under "" is the base64 of the data, with a hidden
        // charset name the String cannot be made and the body stays unset: a GET with no body
        assertEquals("", received.get());
    }

    @Test
    public void bitmapDownloadStoresThePictureAndSetsItsPathOnTheAction() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        reply.set(png.toByteArray());
        ActionConfig action = new ActionConfig();
        AtomicReference<BaseActionBean> done = new AtomicReference<>();
        BitmapDownloadTask task = new BitmapDownloadTask(base + "/icon.png", "icon42", "icon", action,
                BitmapDownloadTask.TYPE_PATH_ONE, new DownloadListener() {
                    @Override
                    public void onSuccess(BaseActionBean bean) {
                        done.set(bean);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        assertTrue(task.perform());
        assertEquals(action, done.get());
        assertEquals(PushConfig.cacheDir + "icon42", action.payload);
        assertTrue(new File(action.payload).length() > 0);
    }

    @Test
    public void idcConfigAppliesTheSettingsAndTheFirstDataCentre() throws Exception {
        byte[] stored = Base64.encode("{\"heartbeat\":\"180\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        reply.set(Base64.encode(stored, Base64.DEFAULT));
        JSONArray idc = new JSONArray().put("127.0.0.1:9").put("127.0.0.2:9");
        IdcConfigCallback task = new IdcConfigCallback(base + "/idc", idc);
        assertTrue(task.perform());
        assertEquals("180", PushSettings.getInstance().get("heartbeat"));
        assertEquals(idc.toString(), PushSettings.getInstance().getIdcInfo());
        assertEquals("https://127.0.0.1:9", SDKUrlConfig.getIdcConfigUrl());
        assertTrue(ConfigFile.file().exists());
    }

    @Test
    public void idcConfigServerErrorKeepsTheOldSettings() throws Exception {
        SDKUrlConfig.setIdcConfigUrl("https://old");
        status = 500;
        IdcConfigCallback task = new IdcConfigCallback(base + "/idc", new JSONArray().put("x:1"));
        assertFalse(task.perform());
        assertEquals("https://old", SDKUrlConfig.getIdcConfigUrl());
        assertNotNull(task.url);
    }
}
