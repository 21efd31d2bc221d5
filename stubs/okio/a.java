// Stand-in for the I/O library's byte buffer (outside code, shipped here under a shrunk name): a ring of segments and its size.
package okio;

import unnamed.Segment;
import unnamed.SegmentPool;

public class a {
  /** The head segment, or null when empty. */
  public Segment a;
  /** The number of bytes held. */
  public long b;

  /** The tail segment with room for at least minimumCapacity bytes, added when needed. */
  public Segment c0(int minimumCapacity) {
    if (minimumCapacity < 1 || minimumCapacity > Segment.SIZE) {
      throw new IllegalArgumentException("unexpected capacity");
    }
    if (a == null) {
      a = SegmentPool.take();
      a.next = a;
      a.prev = a;
      return a;
    }
    Segment tail = a.prev;
    if (tail.limit + minimumCapacity > Segment.SIZE) {
      tail = tail.push(SegmentPool.take());
    }
    return tail;
  }
}
