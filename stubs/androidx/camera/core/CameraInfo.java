// Stand-in for the camera library's camera info (outside code): the sensor's rotation against the display.
package androidx.camera.core;

public final class CameraInfo {
  private final int sensorOrientation;
  private final boolean backFacing;

  CameraInfo(int sensorOrientation, boolean backFacing) {
    this.sensorOrientation = sensorOrientation;
    this.backFacing = backFacing;
  }

  /** Degrees to turn the sensor's image to show upright at this display rotation (a Surface.ROTATION_* value). */
  public int a(int relativeRotation) {
    int degrees = relativeRotation * 90;
    return backFacing ? (sensorOrientation - degrees + 360) % 360 : (sensorOrientation + degrees) % 360;
  }
}
