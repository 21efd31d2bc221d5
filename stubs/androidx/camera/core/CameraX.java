// Stand-in for the camera library's entry (outside code): lens facings and the device cameras' info via android.hardware.Camera.
package androidx.camera.core;

import android.hardware.Camera;

public final class CameraX {
  public enum LensFacing {
    FRONT,
    BACK
  }

  private CameraX() {
  }

  /** The back lens if the device has a back camera, else the front one. */
  public static LensFacing l() {
    LensFacing found = null;
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        return LensFacing.BACK;
      }
      found = LensFacing.FRONT;
    }
    if (found == null) {
      throw new IllegalStateException("Unable to get default lens facing.");
    }
    return found;
  }

  /** The info of the camera with this id (the device camera's index). */
  public static CameraInfo g(String cameraId) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(Integer.parseInt(cameraId), info);
    return new CameraInfo(info.orientation, info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
  }
}
