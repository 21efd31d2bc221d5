/*
 * Drives the BI upload, picture download and IDC config requests through SignedHttpTask against a
 * loopback HttpServer made fresh for each test, and checks what each request's callbacks leave
 * behind. The server stores the request body in received and answers with reply, or with no body
 * when reply is unset or empty. A received value still null after a run shows that no request
 * reached the server. setUp resets PushConfig.initialized before PushManager.initialize, the same
 * order CoreTestSupport.start uses, so the core's config is in place.
 */
package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.SignedHttpTask;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The BI upload, picture download and IDC config requests, a server on loopback for each. */
@RunWith(RobolectricTestRunner.class)
public class IgexinRequestsTest {
    private HttpServer server;
    private final AtomicReference<byte[]> reply = new AtomicReference<>();
    private final AtomicReference<String> received = new AtomicReference<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        PushConfig.initialized = false;
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // base is built from the bound port afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.set(new String(body, "UTF-8"));
            // An unset reply is served as an empty body.
            byte[] out = reply.get() == null ? new byte[0] : reply.get();
            // In HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length, so an empty reply must use -1.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 frees the port at once for the next test's server.
        server.stop(0);
    }

    /*
     * The three requests run through the tree's runner SignedHttpTask. Its request method name is a hidden string
     * (""): the connection refuses it before anything is sent, so after three tries the request's onError is
     * called (message "") and the loopback server is never reached.
     */
    @Test
    public void biUploadStopsAtTheHiddenMethodName() throws Exception {
        // The reply would be parsed only on success; uploaded stays false because the error path
        // runs instead.
        reply.set("{\"\":\"\"}".getBytes("UTF-8"));
        BiUploadTask task = new BiUploadTask(base + "/bi", "event-1,event-2".getBytes("UTF-8"));
        new SignedHttpTask(task).run();
        assertFalse(task.uploaded);
        assertNull(received.get());
    }

    @Test
    public void bitmapDownloadStopsAtTheHiddenMethodNameAndReportsTheFailure() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        ActionConfig action = new ActionConfig();
        BitmapDownloadTask task = new BitmapDownloadTask(base + "/icon.png", "icon42", "icon", action,
                BitmapDownloadTask.TYPE_PATH_ONE, new DownloadListener() {
                    @Override
                    public void onSuccess(BaseActionBean bean) {
                    }

                    @Override
                    public void onFailure() {
                        failed.set(true);
                    }
                });
        new SignedHttpTask(task).run();
        // onFailure is reached from the request's error path, and no picture arrives, so the
        // action's payload is never filled.
        assertTrue(failed.get());
        assertNull(action.payload);
        assertNull(received.get());
    }

    @Test
    public void idcConfigStopsAtTheHiddenMethodNameAndKeepsTheOldSettings() throws Exception {
        // An old URL is set first so the test can see that a failed request leaves the IDC
        // settings unchanged.
        SDKUrlConfig.setIdcConfigUrl("https://old");
        new SignedHttpTask(new IdcConfigCallback(base + "/idc", new JSONArray().put("127.0.0.1:9"))).run();
        assertEquals("https://old", SDKUrlConfig.getIdcConfigUrl());
        assertNull(received.get());
    }
}
