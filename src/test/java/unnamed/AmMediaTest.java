/*
 * Robolectric tests for media helpers, grouped by job. AudioDeviceMonitor turns output-device
 * changes into AudioRoute add and remove callbacks and matches routes against the current outputs;
 * AudioSampleStretcher lengthens PCM by repeating whole frames; CandidateSelector picks and orders
 * candidates by score; MediaFormatSpec parses a style spec; MediaStoreThumbnailFetcher queries a
 * content provider for a thumbnail path and opens that file as a stream. Each group builds plain
 * inputs (shadow audio devices, wrapped ShortBuffers, width-height sizes, a provider backed by
 * static rows) and checks only what the helper hands back or calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.common.collect.ImmutableSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmMediaTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    // ---- watch audio output routes ----

    static final class RecordingRoutes implements AudioRouteWatcher.RouteCallback {
        final List<String> events = new ArrayList<>();

        /**
         * Events are recorded as "+" or "-" and the route's text, so the order of adds and removes
         * can be compared as strings.
         */
        public void onRouteAdded(AudioRoute route) {
            events.add("+" + route);
        }

        public void onRouteRemoved(AudioRoute route) {
            events.add("-" + route);
        }
    }

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void watchAudioRoutesJob_reportsAddedAndRemovedOutputs() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(am, new Handler(Looper.getMainLooper()));
        RecordingRoutes routes = new RecordingRoutes();
        // Listening must start before any device is added for the changes below to be reported.
        assertTrue(monitor.startListening(routes));

        AudioDeviceInfo wired = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        shadowOf(am).addOutputDevice(wired, true);
        shadowOf(am).addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), true);
        shadowOf(am).addOutputDevice(device(AudioDeviceInfo.TYPE_LINE_ANALOG), true); // no route: not reported
        shadowOf(am).removeOutputDevice(wired, true);
        // The monitor was given a main-looper handler, so the main looper is idled before the
        // events are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("+WiredRoute(Wired headset)", "+SpeakerRoute(Speaker)", "-WiredRoute(Wired headset)"),
                routes.events);
    }

    @Test
    public void audioRoutes_mapEachDeviceTypeToItsRouteAndMatchOnlyThatKind() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(am, new Handler(Looper.getMainLooper()));
        // Both Bluetooth A2DP and BLE headsets are expected to map to ProductRoute, the earpiece
        // to EarpieceRoute, a USB headset to WiredRoute, and HDMI to no route.
        assertTrue(monitor.mapDevice(device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)) instanceof AudioRoute.ProductRoute);
        assertTrue(monitor.mapDevice(device(AudioDeviceInfo.TYPE_BLE_HEADSET)) instanceof AudioRoute.ProductRoute);
        assertTrue(monitor.mapDevice(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)) instanceof AudioRoute.EarpieceRoute);
        assertTrue(monitor.mapDevice(device(AudioDeviceInfo.TYPE_USB_HEADSET)) instanceof AudioRoute.WiredRoute);
        assertNull(monitor.mapDevice(device(AudioDeviceInfo.TYPE_HDMI)));

        shadowOf(am).setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_USB_HEADSET),
                device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        // A USB headset satisfies a wired route and the built-in speaker a speaker route; no
        // earpiece or product device is among the outputs, so those two do not match.
        assertTrue(monitor.hasMatchingDevice(new AudioRoute.WiredRoute(null, 1, null)));
        assertTrue(monitor.hasMatchingDevice(new AudioRoute.SpeakerRoute(null, 1, null)));
        assertFalse(monitor.hasMatchingDevice(new AudioRoute.EarpieceRoute(null, 1, null)));
        assertFalse(monitor.hasMatchingDevice(new AudioRoute.ProductRoute("buds")));
        // a callback is required
        assertThrows(NullPointerException.class, () -> monitor.startListening(null));
    }

    // ---- stretch PCM by repeating frames ----

    private static short[] written(ShortBuffer output) {
        // position is the count written; flip sets the limit there and rewinds to 0, so get copies
        // exactly the written samples.
        short[] out = new short[output.position()];
        output.flip();
        output.get(out);
        return out;
    }

    @Test
    public void stretchJob_fillsTheLongerOutputWithEveryInputFrame() {
        ShortBuffer input = ShortBuffer.wrap(new short[] {10, 20, 30});
        ShortBuffer output = ShortBuffer.allocate(8);
        // Three mono frames stretched to four: each input frame appears once, 10 is repeated once,
        // and the input is fully consumed.
        new AudioSampleStretcher().stretch(input, 3, output, 4, 1);
        assertEquals(0, input.remaining());
        assertArrayEquals(new short[] {10, 10, 20, 30}, written(output));
    }

    @Test
    public void stretch_repeatsWholeStereoFramesAndCopiesAnEqualLengthInput() {
        ShortBuffer stereo = ShortBuffer.allocate(8);
        // Two stereo frames to three: the whole frame (1, -1) is repeated, never a lone sample.
        new AudioSampleStretcher().stretch(ShortBuffer.wrap(new short[] {1, -1, 2, -2}), 2, stereo, 3, 2);
        assertArrayEquals(new short[] {1, -1, 1, -1, 2, -2}, written(stereo));

        ShortBuffer same = ShortBuffer.allocate(4);
        // Equal input and target lengths copy the frames unchanged.
        new AudioSampleStretcher().stretch(ShortBuffer.wrap(new short[] {5, 6}), 2, same, 2, 1);
        assertArrayEquals(new short[] {5, 6}, written(same));
    }

    @Test
    public void stretch_rejectsAShorterTargetAndMoreThanTwoChannels() {
        AudioSampleStretcher stretcher = new AudioSampleStretcher();
        ShortBuffer out = ShortBuffer.allocate(8);
        // A target of two frames is shorter than the three in the input.
        assertThrows(IllegalArgumentException.class,
                () -> stretcher.stretch(ShortBuffer.wrap(new short[] {1, 2, 3}), 3, out, 2, 1));
        // Three channels is above the allowed two.
        assertThrows(IllegalArgumentException.class,
                () -> stretcher.stretch(ShortBuffer.wrap(new short[] {1, 2, 3}), 3, out, 4, 3));
        // Neither rejected call wrote anything to the output.
        assertEquals(0, out.position());
    }

    // ---- best candidate by score ----

    static final class Size implements Candidate {
        final int width;
        final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // The text form is what the selection tests compare against.
            return width + "x" + height;
        }
    }

    /** Scores by closeness of the area to the expected one. */
    static final class AreaSelector extends CandidateSelector {
        @Override
        public Rect computeBounds(Candidate s, Candidate e) {
            // The bounds are the candidate's own size at the origin; this score does not use them.
            return new Rect(0, 0, ((Size) s).width, ((Size) s).height);
        }

        @Override
        public float score(Candidate s, Candidate e) {
            Size a = (Size) s;
            Size b = (Size) e;
            // Negated area difference, so the closest area scores highest: against 1200x700
            // (840000), 1280x720 scores -81600, 320x240 scores -763200 and 1920x1080 scores
            // -1233600.
            return -Math.abs(a.width * a.height - b.width * b.height);
        }
    }

    @Test
    public void selectBestJob_picksTheHighestScoringCandidate() {
        List<Candidate> sizes = new ArrayList<>(Arrays.asList(new Size(320, 240), new Size(1920, 1080), new Size(1280, 720)));
        Candidate best = new AreaSelector().selectBest(sizes, new Size(1200, 700));
        assertEquals("1280x720", best.toString());
        // The list itself is expected to be reordered by descending score: -81600, -763200,
        // -1233600.
        assertEquals("[1280x720, 320x240, 1920x1080]", sizes.toString());
    }

    @Test
    public void selectBest_withoutExpectedKeepsTheOrderAndAnEmptyListFails() {
        List<Candidate> sizes = new ArrayList<>(Arrays.asList(new Size(320, 240), new Size(1920, 1080)));
        // Without an expected candidate, the first element of the list comes back.
        assertSame(sizes.get(0), new AreaSelector().selectBest(sizes, null));
        // An empty list is expected to throw instead of returning null.
        assertThrows(IndexOutOfBoundsException.class, () -> new AreaSelector().selectBest(new ArrayList<>(), null));
    }

    // ---- parse a style spec into (kind, layers, rank) ----

    @Test
    public void parseSpecJob_isConstantBecauseEveryKeyIsTheEmptyHiddenString() {
        // The separator and all key sets are "" at run time: any non-blank spec splits into single characters
        // plus a trailing "", which meets the first and the default key sets, so the result is always (0, 0, 2).
        MediaFormatSpec spec = MediaFormatSpec.parse("  Filled Circle Before ");
        assertEquals(0, spec.kind);
        assertEquals(0, spec.layers);
        assertEquals(2, spec.rank);
    }

    @Test
    public void parseSpec_blankIsNullAndKeysMeetingNoSetGiveNoKind() {
        // Null and whitespace-only specs give null instead of a spec.
        assertNull(MediaFormatSpec.parse(null));
        assertNull(MediaFormatSpec.parse("   "));
        // fromKeys takes the key set directly, so no splitting is involved; these keys meet no
        // kind set, so kind is -1.
        MediaFormatSpec spec = MediaFormatSpec.fromKeys(ImmutableSet.of("dot", "after"));
        assertEquals(-1, spec.kind);
        assertEquals(0, spec.layers);
        assertEquals(2, spec.rank); // the fallback default key is "" too, which the first branch takes
    }

    // ---- MediaStore thumbnail stream for an image loader ----

    /**
     * The media provider: one thumbnail row per id, column 0 the file path. The fetcher's projection and
     * selection are hidden strings ("" at run time); this provider reads only the selection argument (the id).
     */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Each row is {id, a segment the URI path must contain, thumbnail file path}; the list is
         * static so the provider instance made by Robolectric sees what a test adds, and each test
         * clears it first.
         */
        static final List<String[]> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            for (String[] row : rows) {
                // args[0] carries the id; the path check keeps image rows from answering video
                // queries with the same id.
                if (row[0].equals(args[0]) && uri.getPath().contains(row[1])) {
                    cursor.addRow(new Object[] {row[2]});
                }
            }
            // A cursor with no rows when nothing matches.
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Records the delivered stream or the failure, in the order they arrive.
     */
    static final class RecordingCallback implements DataFetcher.DataCallback<InputStream> {
        final List<Object> results = new ArrayList<>();

        public void onDataReady(InputStream data) {
            results.add(data);
        }

        public void onLoadFailed(Exception e) {
            results.add(e);
        }
    }

    /**
     * Writes the text into a cache-dir file whose path a provider row then points to.
     */
    private File thumbnail(String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3-byte buffer forces several reads, so "image-thumb" (11 bytes) comes through the
        // limited stream in reads of 3, 3, 3 and 2.
        byte[] buf = new byte[3];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void thumbnailJob_deliversTheImageAndVideoThumbnailStreams() throws IOException {
        // Registers the provider under the authority "media", which the content URIs below use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows.clear();
        MediaProvider.rows.add(new String[] {"7", "images", thumbnail("img7.jpg", "image-thumb").getPath()});
        MediaProvider.rows.add(new String[] {"9", "video", thumbnail("vid9.jpg", "video-thumb").getPath()});

        RecordingCallback image = new RecordingCallback();
        MediaStoreThumbnailFetcher fetcher =
                MediaStoreThumbnailFetcher.forImage(context, Uri.parse("content://media/external/images/media/7"));
        fetcher.loadData(Priority.NORMAL, image);
        // The delivered stream is expected to be a LengthLimitedStream over the file.
        assertTrue(image.results.get(0) instanceof LengthLimitedStream);
        assertEquals("image-thumb", readAll((InputStream) image.results.get(0)));
        fetcher.cleanup();

        RecordingCallback video = new RecordingCallback();
        // The path contains "video", so only row 9 answers id 9.
        MediaStoreThumbnailFetcher.forVideo(context, Uri.parse("content://media/external/video/media/9"))
                .loadData(Priority.HIGH, video);
        assertEquals("video-thumb", readAll((InputStream) video.results.get(0)));
    }

    @Test
    public void thumbnail_noRowGivesNullAndAMissingFileFailsTheLoad() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows.clear();
        // Row 3 points to a file that is never created.
        MediaProvider.rows.add(new String[] {"3", "images", new File(context.getCacheDir(), "gone.jpg").getPath()});

        RecordingCallback none = new RecordingCallback();
        MediaStoreThumbnailFetcher.forImage(context, Uri.parse("content://media/external/images/media/4"))
                .loadData(Priority.LOW, none);
        // No row matches id 4, so the callback is expected to get null data rather than a failure.
        assertEquals(Arrays.asList((Object) null), none.results);

        RecordingCallback missing = new RecordingCallback();
        MediaStoreThumbnailFetcher.forImage(context, Uri.parse("content://media/external/images/media/3"))
                .loadData(Priority.LOW, missing);
        // Opening the missing file fails the load with FileNotFoundException.
        assertTrue(missing.results.get(0) instanceof java.io.FileNotFoundException);
    }
}
