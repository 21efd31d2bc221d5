// Stand-in for the camera library's camera factory (outside code, under its shrunk name): the camera id for a lens.
package androidx.camera.core;

public interface j {
  /** The id of the camera facing this way, or null when there is none. */
  String b(CameraX.LensFacing lensFacing);
}
