// Stand-in for the camera library's capture config and its builder (outside code, under their shrunk names).
package androidx.camera.core;

public final class n {
  public final int templateType;

  n(int templateType) {
    this.templateType = templateType;
  }

  public static final class a {
    private int templateType = -1;

    public a m(int templateType) {
      this.templateType = templateType;
      return this;
    }

    public n e() {
      return new n(templateType);
    }
  }
}
