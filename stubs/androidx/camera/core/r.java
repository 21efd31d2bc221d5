// Stand-in for the camera library's config provider (outside code, under its shrunk name): a use case's config for a lens.
package androidx.camera.core;

public interface r<C> {
  C a(CameraX.LensFacing lensFacing);
}
