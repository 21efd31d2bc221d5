/*
 * Keeps at most 8 unlinked segments in a singly linked stack shared by all buffers, so buffers can
 * reuse them instead of allocating new arrays.
 */
package unnamed;

/**
 * Keeps up to 8 unused segments so that buffers need not allocate for every write.
 */
public final class SegmentPool {
    public static final int MAX_SEGMENTS = 8;
    /**
     * The top of the stack, linked through each segment's next field; count is its size.
     */
    static Segment next;
    static int count;

    private SegmentPool() {
    }

    /**
     * Reuses the top segment if any, clearing its next link; otherwise allocates a new one.
     */
    public static synchronized Segment take() {
        if (next != null) {
            Segment result = next;
            next = result.next;
            result.next = null;
            count--;
            return result;
        }
        return new Segment();
    }

    public static void recycle(Segment segment) {
        // Only unlinked segments may come back; pop leaves them so.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        synchronized (SegmentPool.class) {
            // With 8 already pooled, the segment is dropped for the garbage collector.
            if (count >= MAX_SEGMENTS) {
                return;
            }
            // pos and limit are reset so the next taker gets an empty segment.
            segment.pos = 0;
            segment.limit = 0;
            segment.next = next;
            next = segment;
            count++;
        }
    }
}
