// Stand-in for the media player library's track format (outside code, under its shrunk name): the field the app reads.
package com.google.android.exoplayer2;

public final class m {
  /** The language of the track. */
  public final String c;

  public m(String language) {
    this.c = language;
  }
}
