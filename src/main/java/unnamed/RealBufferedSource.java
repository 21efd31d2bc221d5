/*
 * Serves reads from the buffer, refilling it from the source with up to one segment's worth only
 * when the buffer is empty. move is also used by RealBufferedSink to pass bytes from one buffer to
 * another, recycling emptied segments into SegmentPool.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads from the source a segment at a time into a buffer, and serves reads from that buffer.
 */
public final class RealBufferedSource implements BufferedInput {
    public final okio.a buffer = new okio.a();
    public final InputSource source;
    public boolean closed;

    public RealBufferedSource(InputSource source) {
        if (source == null) throw new NullPointerException("source == null");
        this.source = source;
    }

    @Override
    public long read(okio.a sink, long byteCount) throws IOException {
        // A negative count is rejected before the closed check.
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (closed) throw new IllegalStateException("closed");
        // The source is read only when nothing is buffered; -1 from it is passed on as end of
        // input.
        if (buffer.b == 0) {
            long read = source.read(buffer, Segment.SIZE);
            if (read == -1) return -1;
        }
        // A read may return fewer bytes than asked: asking 10000 with 3000 buffered returns 3000.
        long toRead = Math.min(byteCount, buffer.b);
        move(buffer, sink, toRead);
        return toRead;
    }

    /** Moves byteCount bytes from the head of one buffer to the tail of the other. */
    static void move(okio.a from, okio.a to, long byteCount) {
        // Throws when more bytes are asked than from.b holds.
        SegmentUtil.checkOffsetAndCount(from.b, 0, byteCount);
        long left = byteCount;
        while (left > 0) {
            Segment head = from.a;
            Segment tail = to.c0(1);
            // Copies the least of what is left, what the head holds unread and the room in the
            // tail: left 5000, 1000 unread, room 8192 copies 1000.
            int toCopy = (int) Math.min(left, Math.min(head.limit - head.pos, Segment.SIZE - tail.limit));
            System.arraycopy(head.data, head.pos, tail.data, tail.limit, toCopy);
            head.pos += toCopy;
            tail.limit += toCopy;
            left -= toCopy;
            if (head.pos == head.limit) {
                // pop unlinks the segment, and recycle rejects linked segments, so this order
                // matters.
                from.a = head.pop();
                SegmentPool.recycle(head);
            }
        }
        // Both counts are adjusted once, after all bytes are copied.
        from.b -= byteCount;
        to.b += byteCount;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        // Marked closed before closing the source, so a failing source close still leaves this
        // closed.
        closed = true;
        source.close();
        // Remaining segments go back to SegmentPool and buffer.b is reset to 0.
        while (buffer.a != null) {
            Segment head = buffer.a;
            buffer.a = head.pop();
            SegmentPool.recycle(head);
        }
        buffer.b = 0;
    }

    @Override
    public String toString() {
        return "buffer(" + source + ")";
    }
}
