// Stand-in for the media player library's sample queue (outside code, under its shrunk name): its state and seek.
package com.google.android.exoplayer2.source;

public class p implements unnamed.SampleOutput {
  public int state;
  public long seekPositionUs;

  /** The state of the queue. */
  public int G() {
    return state;
  }

  /** Seeks the queue to the position. */
  public void a0(long positionUs) {
    seekPositionUs = positionUs;
  }
}
