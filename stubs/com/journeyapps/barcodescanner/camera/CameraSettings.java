// Stand-in for the barcode scanner library's camera settings (an AAR no registry serves as a jar): auto-focus is on.
package com.journeyapps.barcodescanner.camera;

public class CameraSettings {
  /** Whether auto-focus is enabled. */
  public boolean c() {
    return true;
  }
}
