// Stand-in for the camera library's image-capture config and its builder (outside code, under their shrunk names).
package androidx.camera.core;

import android.util.Rational;

import unnamed.CaptureOptions;
import unnamed.SessionOptions;

/**
 * This stub keeps seven fields and copies them one by one; the camera library's image-capture
 * config holds its options in an options bundle that carries more settings, such as flash and
 * capture mode.
 */
public final class o0 {
  public final s0 sessionConfig;
  public final SessionOptions sessionOptions;
  public final n captureConfig;
  public final CaptureOptions captureOptions;
  public final CameraX.LensFacing lensFacing;
  /** The target rotation, -1 when not set. */
  public final int targetRotation;
  public final Rational targetAspectRatio;

  o0(a builder) {
    sessionConfig = builder.sessionConfig;
    sessionOptions = builder.sessionOptions;
    captureConfig = builder.captureConfig;
    captureOptions = builder.captureOptions;
    lensFacing = builder.lensFacing;
    targetRotation = builder.targetRotation;
    targetAspectRatio = builder.targetAspectRatio;
  }

  public static final class a {
    private s0 sessionConfig;
    private SessionOptions sessionOptions;
    private n captureConfig;
    private CaptureOptions captureOptions;
    private CameraX.LensFacing lensFacing;
    private int targetRotation = -1;
    private Rational targetAspectRatio;

    /** A builder that starts from the given config. */
    public static a d(o0 config) {
      a builder = new a();
      builder.sessionConfig = config.sessionConfig;
      builder.sessionOptions = config.sessionOptions;
      builder.captureConfig = config.captureConfig;
      builder.captureOptions = config.captureOptions;
      builder.lensFacing = config.lensFacing;
      builder.targetRotation = config.targetRotation;
      builder.targetAspectRatio = config.targetAspectRatio;
      return builder;
    }

    public a h(s0 sessionConfig) {
      this.sessionConfig = sessionConfig;
      return this;
    }

    public a k(SessionOptions sessionOptions) {
      this.sessionOptions = sessionOptions;
      return this;
    }

    public a g(n captureConfig) {
      this.captureConfig = captureConfig;
      return this;
    }

    public a f(CaptureOptions captureOptions) {
      this.captureOptions = captureOptions;
      return this;
    }

    public a i(CameraX.LensFacing lensFacing) {
      this.lensFacing = lensFacing;
      return this;
    }

    public a q(int targetRotation) {
      this.targetRotation = targetRotation;
      return this;
    }

    public a m(Rational targetAspectRatio) {
      this.targetAspectRatio = targetAspectRatio;
      return this;
    }

    public o0 a() {
      return new o0(this);
    }
  }
}
