// Stand-in for the camera library's image-capture use case (outside code, under its shrunk name): its default config.
package androidx.camera.core;

public final class n0 {
  /** The use case's defaults: a config with nothing set, for any lens. */
  public static final r<o0> n = lensFacing -> new o0.a().a();

  private n0() {
  }
}
