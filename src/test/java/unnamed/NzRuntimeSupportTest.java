/*
 * Robolectric tests for low-level runtime helpers: length-prefixed byte records, socket-backed
 * buffered sinks and sources with timeouts, a sliced request body, a stack-trace formatter, an
 * ExoPlayer extractor wrapper and sample-stream group, and small range, path and default-argument
 * helpers. StackTraceLogger keeps its formatter and framework package list in static state, so
 * that test restores both in a finally block. The socket test uses real loopback sockets and
 * closes them with try-with-resources.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NzRuntimeSupportTest {
    @Test
    public void streamUtilsRoundTripOfTwoRecordsBackToBack() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeShort(out, 0x1234);
        // 70000 does not fit in 16 bits, so this checks that the int field keeps its full width.
        StreamUtils.writeInt(out, 70000);
        StreamUtils.writeUtf8(out, "héllo");
        byte[] payload = new byte[520];
        new java.util.Random(7).nextBytes(payload);
        StreamUtils.writeDeflated(out, payload);
        StreamUtils.writeDeflated(out, "second".getBytes());
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0x1234, StreamUtils.readShort(in));
        assertEquals(70000, StreamUtils.readInt(in));
        // readUtf8String takes a byte count, not a character count. "héllo" has 5 characters but 6
        // UTF-8 bytes, because é takes two.
        assertEquals("héllo", StreamUtils.readUtf8String(in, StreamUtils.utf8Length("héllo")));
        // writeDeflated writes the uncompressed size, then the compressed size, then the deflated
        // bytes. The reader reads both sizes before inflating.
        int size = (int) StreamUtils.readInt(in);
        int compressed = (int) StreamUtils.readInt(in);
        assertArrayEquals(payload, StreamUtils.inflateStream(in, compressed, size));
        size = (int) StreamUtils.readInt(in);
        compressed = (int) StreamUtils.readInt(in);
        // The second record is read straight after the first. This works only if inflateStream
        // consumes exactly the compressed count and no more.
        assertArrayEquals("second".getBytes(), StreamUtils.inflateStream(in, compressed, size));
        // bitsToBytes rounds up, so 9 bits need 2 bytes.
        assertEquals(2, StreamUtils.bitsToBytes(9));
        // readFully throws IllegalStateException if the stream ends before the requested 3 bytes.
        assertThrows(IllegalStateException.class, () -> StreamUtils.readFully(new ByteArrayInputStream(new byte[2]), 3));
    }

    @Test
    public void socketStreamsCarryBytesAndTimeOutByClosingTheSocket() throws Exception {
        // Port 0 picks a free port; a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            BufferedOutput sink = SocketStreams.bufferSink(SocketStreams.socketSink(client));
            // D writes a slice and returns the sink, so writes can be chained. Nothing reaches the
            // socket until the flush below.
            sink.D("first,".getBytes(), 0, 6).D("second".getBytes(), 0, 6);
            sink.flush();
            InputSource source = SocketStreams.bufferSource(SocketStreams.socketSource(accepted));
            okio.a buffer = new okio.a();
            long read = 0;
            // One read may return fewer bytes than asked, so the loop keeps reading until all 12
            // bytes arrive.
            while (read < 12) {
                read += source.read(buffer, 12 - read);
            }
            assertEquals("first,second", new String(buffer.a.data, buffer.a.pos, (int) buffer.b));

            // No more data is sent, so the next read waits the full 100 ms.
            source.timeout().timeout(100, TimeUnit.MILLISECONDS);
            IOException timedOut = assertThrows(IOException.class, () -> source.read(new okio.a(), 1));
            // The timeout appears as a SocketTimeoutException, and the source closes its socket
            // rather than leaving it open.
            assertTrue(timedOut instanceof SocketTimeoutException);
            assertTrue(accepted.isClosed());
        }
        // A null output stream is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SocketStreams.outputStreamSink(null));
    }

    @Test
    public void requestBodyWritesItsSlice() throws IOException {
        MediaType2 type = new MediaType2("application/octet-stream");
        // Offset 1 and count 3 over {1, 2, 3, 4, 5} select {2, 3, 4}.
        RequestBody2 body = RequestBody2.createFromBytesRange(type, new byte[]{1, 2, 3, 4, 5}, 1, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutput sink = SocketStreams.bufferSink(SocketStreams.outputStreamSink(out));
        body.writeTo(sink);
        sink.flush();
        assertArrayEquals(new byte[]{2, 3, 4}, out.toByteArray());
        assertEquals(3, body.contentLength());
        assertSame(type, body.contentType());
        // Offset 1 plus count 2 needs 3 bytes but the array has only 2, so creation fails with
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> RequestBody2.createFromBytesRange(type, new byte[2], 1, 2));
    }

    @Test
    public void serverAddressCannotBeBuilt_degenerateScheme() {
        // Degenerate: the scheme is "" (hidden), which the URL builder refuses.
        assertThrows(IllegalArgumentException.class, () -> new ServerAddress("example.com", 443, Dns.SYSTEM,
                SocketFactory.getDefault(), null, null, null, Authenticator.NONE, null, Collections.emptyList(),
                Collections.singletonList(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault()));
    }

    @Test
    public void stackTraceLoggerWritesCausesAndCollapsesFrameworkFrames() {
        StackTraceRenderer renderer = new StackTraceRenderer() {
            public String formatFrame(StackTraceElement e, boolean extended, boolean args) {
                return "at " + e.getClassName() + "." + e.getMethodName();
            }

            public String formatBrief(StackTraceElement e) {
                return "brief " + e.getClassName();
            }

            public String formatDetails(StackTraceElement e) {
                return "";
            }
        };
        Exception cause = new IllegalStateException("inner");
        Exception top = new IOException("outer", cause);
        try {
            // With no formatter set, formatting throws IllegalArgumentException, so setFormatter
            // must be called first.
            assertThrows(IllegalArgumentException.class, () -> StackTraceLogger.formatThrowable(new ThrowableProxy(top)));
            StackTraceLogger.setFormatter(renderer);
            // Frames whose class starts with "org.junit." count as framework frames and are
            // collapsed.
            StackTraceLogger.frameworkPackages.add("org.junit.");
            String text = StackTraceLogger.formatThrowable(new ThrowableProxy(top));
            // The header is the class name followed directly by the message, with nothing between.
            // The cause follows in the same form.
            assertTrue(text.startsWith("java.io.IOExceptionouter"));
            assertTrue(text.contains("java.lang.IllegalStateExceptioninner"));
            assertTrue(text.contains("at unnamed.NzRuntimeSupportTest.stackTraceLogger"));
            // Degenerate: the collapsed-run format is "", so a run of framework frames leaves no text.
            assertFalse(text.contains("brief org.junit."));
        } finally {
            // Both the formatter and the package list are static, so they are reset for the other
            // tests.
            StackTraceLogger.setFormatter(null);
            StackTraceLogger.frameworkPackages.clear();
        }
    }

    @Test
    public void reusableExtractorAndSampleStreamGroup() throws IOException {
        List<String> consumed = new ArrayList<>();
        ReusableExtractor extractor = new ReusableExtractor(new TypeAExtractor(), new com.google.android.exoplayer2.m("en"),
                new Allocator(64));
        extractor.init((e, data, length) -> consumed.add(new String(data, 0, length)));
        ExtractorInput input = new ExtractorInput() {
            final InputStream in = new ByteArrayInputStream("ab".getBytes());

            // The input returns one byte per read, so each sniff sees exactly one byte.
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return in.read(buffer, offset, 1);
            }
        };
        // Each sniff passes the byte it read to the consumer and returns true. At end of input it
        // returns false.
        assertTrue(extractor.sniff(input));
        assertTrue(extractor.sniff(input));
        assertFalse(extractor.sniff(input));
        assertEquals(Arrays.asList("a", "b"), consumed);
        assertTrue(extractor.canReuse());
        // createNew builds a new wrapper around a new instance of the same extractor class.
        ReusableExtractor fresh = (ReusableExtractor) extractor.createNew();
        assertTrue(fresh.extractor instanceof TypeAExtractor);
        assertNotSame(extractor.extractor, fresh.extractor);
        ReusableExtractor special = new ReusableExtractor(new AdaptiveExtractor(), null, null);
        // AdaptiveExtractor cannot be created anew, so createNew throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, special::createNew);

        com.google.android.exoplayer2.source.p audio = new com.google.android.exoplayer2.source.p();
        com.google.android.exoplayer2.source.p video = new com.google.android.exoplayer2.source.p();
        // Track types {1, 2} are paired by index with the audio and video streams.
        SampleStreamGroup group = new SampleStreamGroup(new int[]{1, 2}, new com.google.android.exoplayer2.source.p[]{audio, video});
        // getOutput finds the stream by its track type, so type 2 gives the video stream.
        assertSame(video, group.getOutput(0, 2));
        // A type with no stream gives an EmptySampleStream rather than null or an exception.
        assertTrue(group.getOutput(0, 3) instanceof EmptySampleStream);
        // seekTo passes the same position to every stream in the group.
        group.seekTo(500);
        assertEquals(500, audio.seekPositionUs);
        assertEquals(500, video.seekPositionUs);
    }

    @Test
    public void runtimeSupport() {
        // A value above the range is clamped to the maximum: 9 in [1, 5] gives 5.
        assertEquals(5, RangeUtils.clampInt(9, 1, 5));
        // A minimum above the maximum throws instead of clamping.
        assertThrows(IllegalArgumentException.class, () -> RangeUtils.clampInt(1, 5, 1));
        assertEquals("10 downTo 1 step 1", RangeUtils.downTo(10, 1).toString());
        // An end of Integer.MIN_VALUE gives an empty range, even though MIN_VALUE minus one would
        // wrap around to MAX_VALUE.
        assertTrue(RangeUtils.until(3, Integer.MIN_VALUE).isEmpty());
        // The end is exclusive, so until(0, 5) runs from 0 to 4.
        assertEquals(4, RangeUtils.until(0, 5).getLast());

        // Degenerate: the separators are "", so the parts are joined with nothing between.
        assertEquals("/abtxt", PathBuilder.combinePaths(new File("/a"), new File("b"), "txt"));
        assertTrue(new PerThreadRandomSource().getRandom().nextInt(10) < 10);

        TaggedItem item = new TaggedItem("n", "t", 1, 2, true, 5L, 16 | 32, null);
        // With mask 16 | 32 the true and the 5L passed in are not kept: the item is disabled and
        // equals one built from false and null.
        assertFalse(item.isEnabled());
        assertEquals(new TaggedItem("n", "t", 1, 2, false, null), item);

        List<String> values = new ArrayList<>();
        // The default implementation passes null to the callback, not "x", so the list ends up
        // holding a single null.
        StringCallback.DefaultImpls.onValue(values::add, "x", 1, null);
        assertEquals(Collections.singletonList(null), values);

        // Degenerate: the field name of the updater is "", so the class cannot be initialised.
        assertThrows(ExceptionInInitializerError.class, () -> new ResumeCancelException(null, null, false));
    }
}
