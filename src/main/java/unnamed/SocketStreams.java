/*
 * Adapts java.io streams and sockets to the OutputSink and InputSource interfaces used with okio.a
 * buffers. Writes drain bytes segment by segment starting at source.a, reads fill the Segment that
 * sink.c0(1) returns, and each step checks a Timeout first. The socket variants pass their sink or
 * source through a SocketTimeout whose timedOut closes the socket, and AssertionErrors that
 * isIoAssertionError accepts become IOExceptions when reading or warnings when closing.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public final class SocketStreams {
    public static final Logger LOGGER =
            Logger.getLogger(SocketStreams.class.getName());

    public static BufferedOutput bufferSink(OutputSink sink) {
        return new RealBufferedSink(sink);
    }

    /** Returns a new source that buffers reads from {@code source}. */
    public static BufferedInput bufferSource(InputSource source) {
        return new RealBufferedSource(source);
    }

    /**
     * Returns true if {@code e} has a cause and a message containing a known marker.
     */
    public static boolean isIoAssertionError(AssertionError e) {
        // A cause and a message are both required; an AssertionError with a matching message but
        // no cause returns false.
        return e.getCause() != null
                && e.getMessage() != null
                && e.getMessage().contains(StringDecoder._se_v1("").intern());
    }

    public static OutputSink outputStreamSink(OutputStream out) {
        return outputStreamSink(out, new Timeout());
    }

    public static OutputSink outputStreamSink(final OutputStream out, final Timeout timeout) {
        if (out == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        if (timeout == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());

        return new OutputSink() {
            @Override
            public void write(okio.a source, long byteCount) throws IOException {
                SegmentUtil.checkOffsetAndCount(source.b, 0, byteCount);
                // Each pass copies at most the readable bytes of the current head Segment, so with
                // byteCount 10000 and a head spanning pos 0 to limit 8192 the first pass copies
                // 8192 and drains it, and the next copies 1808 from the segment that replaced it.
                while (byteCount > 0) {
                    // The timeout is checked once per segment, not during a single blocking
                    // out.write.
                    timeout.throwIfReached();
                    Segment head = source.a;
                    int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                    out.write(head.data, head.pos, toCopy);

                    head.pos += toCopy;
                    byteCount -= toCopy;
                    source.b -= toCopy;

                    // A drained head is replaced by head.pop() and recycled; a partly read head
                    // stays in place with pos advanced, so the next write resumes there.
                    if (head.pos == head.limit) {
                        source.a = head.pop();
                        SegmentPool.recycle(head);
                    }
                }
            }

            @Override public void flush() throws IOException {
                out.flush();
            }

            @Override public void close() throws IOException {
                out.close();
            }

            @Override public Timeout timeout() {
                return timeout;
            }

            @Override public String toString() {
                return StringDecoder._se_v1("").intern() + out + StringDecoder._se_v1("").intern();
            }
        };
    }

    /**
     * Returns a sink that writes to {@code socket}. When a write times out, the socket is closed.
     */
    public static OutputSink socketSink(Socket socket) throws IOException {
        if (socket == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        if (socket.getOutputStream() == null) throw new IOException(StringDecoder._se_v1("").intern());
        SocketTimeout timeout = socketTimeout(socket);
        OutputSink sink = outputStreamSink(socket.getOutputStream(), timeout);
        // Callers get the sink returned by timeout.sink, and the same SocketTimeout is the Timeout
        // checked inside each write.
        return timeout.sink(sink);
    }

    public static InputSource inputStreamSource(InputStream in) {
        return inputStreamSource(in, new Timeout());
    }

    public static InputSource inputStreamSource(final InputStream in, final Timeout timeout) {
        if (in == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        if (timeout == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());

        return new InputSource() {
            @Override public long read(okio.a sink, long byteCount) throws IOException {
                if (byteCount < 0) throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + byteCount);
                // Zero returns without checking the timeout or touching the stream.
                if (byteCount == 0) return 0;
                try {
                    timeout.throwIfReached();
                    Segment tail = sink.c0(1);
                    // The copy never exceeds the free space after tail.limit: with byteCount 100
                    // and 40 bytes free, at most 40 are read, and the int cast cannot overflow
                    // because the minimum is at most Segment.SIZE.
                    int maxToCopy = (int) Math.min(byteCount, Segment.SIZE - tail.limit);
                    int bytesRead = in.read(tail.data, tail.limit, maxToCopy);
                    // End of stream returns -1 without changing tail.limit or sink.b.
                    if (bytesRead == -1) return -1;
                    tail.limit += bytesRead;
                    sink.b += bytesRead;
                    return bytesRead;
                } catch (AssertionError e) {
                    // Only AssertionErrors accepted by isIoAssertionError become IOExceptions with
                    // the error as cause; any other is rethrown unchanged.
                    if (isIoAssertionError(e)) throw new IOException(e);
                    throw e;
                }
            }

            @Override public void close() throws IOException {
                in.close();
            }

            @Override public Timeout timeout() {
                return timeout;
            }

            @Override public String toString() {
                return StringDecoder._se_v1("").intern() + in + StringDecoder._se_v1("").intern();
            }
        };
    }

    /**
     * Returns a source that reads from {@code socket}. When a read times out, the socket is closed.
     */
    public static InputSource socketSource(Socket socket) throws IOException {
        if (socket == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        if (socket.getInputStream() == null) throw new IOException(StringDecoder._se_v1("").intern());
        SocketTimeout timeout = socketTimeout(socket);
        InputSource source = inputStreamSource(socket.getInputStream(), timeout);
        return timeout.source(source);
    }

    public static SocketTimeout socketTimeout(Socket socket) {
        return new SocketTimeout() {
            // Builds a SocketTimeoutException with the decoded message and attaches the cause only
            // when one is given.
            @Override public IOException newTimeoutException(@Nullable IOException cause) {
                InterruptedIOException ioe = new SocketTimeoutException(StringDecoder._se_v1("").intern());
                if (cause != null) {
                    ioe.initCause(cause);
                }
                return ioe;
            }

            // Closes the socket; an Exception from close is logged at WARNING with the socket
            // appended to the message instead of being thrown, and an AssertionError is logged the
            // same way only when isIoAssertionError accepts it, otherwise rethrown.
            @Override public void timedOut() {
                String logMessage = StringDecoder._se_v1("").intern();
                try {
                    socket.close();
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, logMessage + socket, e);
                } catch (AssertionError e) {
                    if (isIoAssertionError(e)) {
                        LOGGER.log(Level.WARNING, logMessage + socket, e);
                    } else {
                        throw e;
                    }
                }
            }
        };
    }
}
