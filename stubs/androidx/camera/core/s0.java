// Stand-in for the camera library's session config and its builder (outside code, under their shrunk names).
package androidx.camera.core;

public final class s0 {
  public final int templateType;

  s0(int templateType) {
    this.templateType = templateType;
  }

  public static final class b {
    private int templateType = -1;

    public b p(int templateType) {
      this.templateType = templateType;
      return this;
    }

    public s0 k() {
      return new s0(templateType);
    }
  }
}
