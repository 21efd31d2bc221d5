/*
 * Gathers writes in the buffer and passes on only whole segments, keeping back the partly filled
 * last one. flush and close pass on everything left, and a closed sink rejects writes and flushes.
 */
package unnamed;

import java.io.IOException;

/**
 * Collects writes in a buffer and hands full segments to the sink; flush and close hand on the rest.
 */
public final class RealBufferedSink implements BufferedOutput {
    public final okio.a buffer = new okio.a();
    public final OutputSink sink;
    /**
     * Set by close; once true, write, D and flush throw IllegalStateException.
     */
    public boolean closed;

    public RealBufferedSink(OutputSink sink) {
        if (sink == null) throw new NullPointerException("sink == null");
        this.sink = sink;
    }

    @Override
    public void write(okio.a source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        // Takes the bytes from the source buffer, then passes on any whole segments.
        RealBufferedSource.move(source, buffer, byteCount);
        emitCompleteSegments();
    }

    @Override
    public BufferedOutput D(byte[] source, int offset, int byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        // Checks the range before any copying, so a bad offset or count leaves the buffer
        // unchanged.
        SegmentUtil.checkOffsetAndCount(source.length, offset, byteCount);
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = buffer.c0(1);
            // Each pass fills the tail up to Segment.SIZE; a tail at limit 8000 takes at most 192
            // bytes in this pass.
            int toCopy = Math.min(end - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        // buffer.b is raised once, by the full count, after the copy.
        buffer.b += byteCount;
        emitCompleteSegments();
        return this;
    }

    private void emitCompleteSegments() throws IOException {
        long complete = buffer.b;
        if (complete == 0) return;
        // The segment before buffer.a in the circular list; when it is not full its unread bytes
        // stay behind. With buffer.b 10000 and that segment at pos 0, limit 1808, 8192 bytes are
        // written.
        Segment tail = buffer.a.prev;
        if (tail.limit < Segment.SIZE) {
            complete -= tail.limit - tail.pos;
        }
        if (complete > 0) sink.write(buffer, complete);
    }

    @Override
    public void flush() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        // Unlike emitCompleteSegments, this passes on partly filled segments too.
        if (buffer.b > 0) {
            sink.write(buffer, buffer.b);
        }
        sink.flush();
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing.
        if (closed) return;
        Throwable thrown = null;
        // The write and the close are each attempted even if the other fails; the first failure is
        // kept and thrown after closed is set.
        try {
            if (buffer.b > 0) {
                sink.write(buffer, buffer.b);
            }
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;
        if (thrown instanceof IOException) throw (IOException) thrown;
        if (thrown instanceof RuntimeException) throw (RuntimeException) thrown;
        if (thrown instanceof Error) throw (Error) thrown;
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }
}
