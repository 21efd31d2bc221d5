/*
 * Robolectric tests for platform helpers that each stand alone: a picker contract, a transcoder,
 * random sources, WebView adapters, a Glide encoder, an image proxy and a reflective typeface
 * lookup. The transcoder does its work on a background task and returns a Future. Its listener
 * calls are posted to a Handler, so tests wait on the Future and then idle the main looper before
 * checking what the listener recorded. Files are written under a TemporaryFolder created fresh for
 * every test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NzPlatformJobsTest {
    /**
     * A new folder is created before each test and deleted after it, so file names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void orientationTrackerFailsToStart_degenerateServiceName() {
        // Degenerate: getSystemService("") is null, so start() ends in a NullPointerException.
        assertThrows(NullPointerException.class, () -> new OrientationTracker().start(app, rotation -> { }));
    }

    @Test
    public void pickImagesContractBuildsPickerIntentAndParsesResults() {
        PickImagesContract contract = new PickImagesContract(3);
        Intent intent = contract.createIntent(app, new PickRequest(PickRequest.IMAGE_ONLY));
        assertEquals("image/*", intent.getType());
        assertEquals(3, intent.getIntExtra("", 0));
        Intent result = new Intent();
        result.setData(Uri.parse("content://media/1"));
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        result.setClipData(clip);
        // Media 1 is both the intent data and the first clip item, yet the list has two entries,
        // not three. The clip's URIs are returned in order without adding the data URI again.
        assertEquals(Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")),
                contract.parseResult(-1, result));
        // Only result code -1 (RESULT_OK) yields URIs. Code 0 (RESULT_CANCELED) and a null intent
        // both give an empty list.
        assertTrue(contract.parseResult(0, result).isEmpty());
        assertTrue(contract.parseResult(-1, null).isEmpty());
        // There is no synchronous result, so launching always opens the picker.
        assertNull(contract.createSynchronousResult(app, new PickRequest(PickRequest.IMAGE_AND_VIDEO)));
    }

    @Test
    public void pickerLimitsAreChecked() {
        // A limit of 1 is rejected when the contract is built, so multiple selection needs at
        // least 2.
        assertThrows(IllegalArgumentException.class, () -> new PickImagesContract(1));
        int tooMany = android.provider.MediaStore.getPickImagesMaxLimit() + 1;
        // A limit above the MediaStore maximum is only rejected when the intent is created, not in
        // the constructor.
        assertThrows(IllegalArgumentException.class,
                () -> new PickImagesContract(tooMany).createIntent(app, new PickRequest(PickRequest.VIDEO_ONLY)));
    }

    /** Records the listener calls in order. */
    static final class Calls implements TranscodeListener {
        /**
         * The order of calls matters: the tests compare the whole sequence, including each result
         * code and the failure's exception type.
         */
        final List<String> calls = new ArrayList<>();

        public void onTranscodeCompleted(int successCode) {
            calls.add("completed " + successCode);
        }

        public void onProgress(double progress) {
            calls.add("progress");
        }

        public void onFailed(Throwable exception) {
            calls.add("failed " + exception.getClass().getSimpleName());
        }

        public void onCanceled() {
            calls.add("canceled");
        }
    }

    @Test
    public void transcoderWritesOutputAndReportsOnTheHandler() throws Exception {
        File in = tmp.newFile("in.mp4");
        byte[] data = new byte[200_000];
        Arrays.fill(data, (byte) 7);
        Files.write(in.toPath(), data);
        File out = new File(tmp.getRoot(), "out.mp4");
        Calls calls = new Calls();
        // Callbacks are posted to the main looper and do not run until it is idled below, so they
        // never run inside the transcoding task.
        Handler main = new Handler(Looper.getMainLooper());
        Future<Void> done = Transcoder.getInstance().transcode(Transcoder.newBuilder(in.getPath())
                .setOutput(out.getPath()).setHandler(main).setListener(calls).build());
        // get() blocks until the background copy ends and rethrows any failure, so the output file
        // is complete after this line.
        done.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        // The 200,000 bytes are reported as four progress callbacks followed by completion with
        // code 0.
        assertEquals(Arrays.asList("progress", "progress", "progress", "progress", "completed 0"), calls.calls);
    }

    @Test
    public void transcoderNotNeededAndFailure() throws Exception {
        File in = tmp.newFile("same.mp4");
        Calls calls = new Calls();
        // Input and output are the same path, so nothing is written and the listener gets
        // completion code 1 instead of 0.
        Transcoder.getInstance().transcode(Transcoder.newBuilder(in.getPath()).setOutput(in.getPath())
                .setListener(calls).build()).get();
        Future<Void> failed = Transcoder.getInstance().transcode(Transcoder.newBuilder(in.getPath() + ".missing")
                .setOutput(in.getPath() + ".out").setListener(calls).build());
        // A missing input fails the Future with an ExecutionException that wraps the IOException,
        // and the listener gets onFailed.
        ExecutionException thrown = assertThrows(ExecutionException.class, failed::get);
        assertTrue(thrown.getCause() instanceof IOException);
        // Idling flushes any callbacks still posted to the main looper before their order is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("completed 1", "failed IOException"), calls.calls);
    }

    @Test
    public void randomSources() {
        // Sixteen random bytes come out as 32 lowercase hex digits, two per byte.
        assertTrue(RandomUtil2.randomHexString(16).matches("[0-9a-f]{32}"));
        // The flag is static and switches secureBytes to the CTR-DRBG source. The finally block
        // resets it so other tests keep the default source.
        RandomUtil2.useCtrDrbg = true;
        try {
            byte[] a = RandomUtil2.secureBytes(16);
            assertEquals(16, a.length);
            assertFalse(Arrays.equals(a, RandomUtil2.secureBytes(16)));
        } finally {
            RandomUtil2.useCtrDrbg = false;
        }
    }

    @Test
    public void webViewClientAdaptersForwardToTheClient() {
        WebView view = new WebView(app);
        List<String> seen = new ArrayList<>();
        List<WebViewRenderProcess> processes = new ArrayList<>();
        RenderProcessClient client = new RenderProcessClient() {
            public void onRenderProcessUnresponsive(WebView v, WebViewRenderProcess p) {
                seen.add("unresponsive");
                processes.add(p);
            }

            public void onRenderProcessResponsive(WebView v, WebViewRenderProcess p) {
                seen.add("responsive");
                processes.add(p);
            }
        };
        InvocationHandler renderer = (proxy, method, args) -> null;
        List<Runnable> queued = new ArrayList<>();
        // This adapter hands the client call to its executor. Here that only queues the call, so
        // nothing is seen until the queued Runnable runs.
        new RendererClientAdapter(queued::add, client).onRendererUnresponsive(view, renderer);
        assertTrue(seen.isEmpty());
        queued.get(0).run();
        // A null executor makes the adapter call the client directly on the calling thread.
        new RendererClientAdapter(null, client).onRendererResponsive(view, renderer);
        assertEquals(Arrays.asList("unresponsive", "responsive"), seen);
        // The same renderer handler yields the very same WebViewRenderProcess object in both
        // adapters, not a new wrapper each time.
        assertSame(processes.get(0), processes.get(1));

        WebResourceResponse answer = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://example.com/sw.js");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // The adapter passes the request object unchanged to the function and returns its response
        // as is.
        assertSame(answer, new ServiceWorkerClientAdapter(r -> r == request ? answer : null).shouldInterceptRequest(request));
    }

    @Test
    public void streamFileEncoderCopiesTheSource() throws Exception {
        StreamFileEncoder encoder = new StreamFileEncoder();
        // SOURCE means the encoder caches the original bytes rather than a transformed result.
        assertEquals(EncodeStrategy.SOURCE, encoder.getEncodeStrategy(new EncodeOptions()));
        File file = new File(tmp.getRoot(), "cache.bin");
        // The holder returns a ByteSource, which in turn opens a stream over three bytes.
        ResourceHolder<ByteSource> holder = () -> () -> new ByteArrayInputStream(new byte[]{4, 5, 6});
        assertTrue(encoder.encode(holder, file, new EncodeOptions()));
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(file.toPath()));
        // A parent directory that does not exist makes encode return false rather than throw.
        assertFalse(encoder.encode(holder, new File(tmp.getRoot(), "none/cache.bin"), new EncodeOptions()));
    }

    @Test
    public void taggedImageProxyNeedsAnIntegerTag() {
        boolean[] closed = {false};
        TaggedImageProxy proxy = new TaggedImageProxy(image(7, closed));
        // An Integer tag of 7 becomes tagId 7.
        assertEquals(7, proxy.tagId);
        // Closing the proxy closes the wrapped image.
        proxy.close();
        assertTrue(closed[0]);
        // Only an Integer tag is accepted. The String "7" and a null tag both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new TaggedImageProxy(image("7", closed)));
        assertThrows(IllegalArgumentException.class, () -> new TaggedImageProxy(image(null, closed)));
    }

    private static androidx.camera.core.d0 image(Object tag, boolean[] closed) {
        return new androidx.camera.core.d0() {
            public TagHolder H() {
                return () -> tag;
            }

            public void close() {
                closed[0] = true;
            }
        };
    }

    @Test
    public void reflectTypefaceFactoryFindsNoFactory_degenerateMethodName() {
        ReflectTypefaceFactory factory = new ReflectTypefaceFactory();
        // Degenerate: the hidden factory name is "", so no method is found and none is kept.
        assertNull(factory.factoryMethod);
        // With no method kept, the lookup fails with NoSuchMethodException instead of returning
        // null.
        assertThrows(NoSuchMethodException.class, () -> factory.findCreateMethod(Object.class));
    }
}
