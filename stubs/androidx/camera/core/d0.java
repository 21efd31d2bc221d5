// Stand-in for the camera library's image (outside code, under its shrunk name): its tag holder and close.
package androidx.camera.core;

import unnamed.TagHolder;

public interface d0 extends AutoCloseable {
  /** The image's info, which carries the tag set on the capture request. */
  TagHolder H();

  @Override
  void close();
}
