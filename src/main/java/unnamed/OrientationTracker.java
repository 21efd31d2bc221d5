/*
 * Reports display rotation changes to an OrientationCallback. start installs an
 * OrientationEventListener on the application context, and stop disables it and clears every
 * reference, so start can be called repeatedly.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

public class OrientationTracker {
   public OrientationEventListener orientationListener;
   public WindowManager windowManager;
   public OrientationCallback callback;
   /**
    * Last reported rotation, compared with the display's current rotation on each sensor event.
    */
   public int rotation;

   public void start(Context context, OrientationCallback callback) {
      // Stopping first disables any listener left from an earlier start, so only one listener is
      // active at a time.
      this.stop();
      Context applicationContext = context.getApplicationContext();
      this.callback = callback;
      this.windowManager = (WindowManager)applicationContext.getSystemService(StringDecoder._se_v1("").intern());
      this.orientationListener = new OrientationEventListener(applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
         @Override
         public void onOrientationChanged(int orientation) {
            WindowManager windowManager = OrientationTracker.this.windowManager;
            OrientationCallback callback = OrientationTracker.this.callback;
            // After stop these fields are null, so a sensor event that arrives late reports
            // nothing.
            if (OrientationTracker.this.windowManager != null && callback != null) {
               int actualRotation = windowManager.getDefaultDisplay().getRotation();
               // Only report when the display rotation really changed.
               if (actualRotation != OrientationTracker.this.rotation) {
                  OrientationTracker.this.rotation = actualRotation;
                  callback.onRotationChanged(actualRotation);
               }

            }
         }
      };
      this.orientationListener.enable();
      // Seeded after enabling with the current rotation, so the callback fires only once the
      // display turns away from its rotation at start.
      this.rotation = this.windowManager.getDefaultDisplay().getRotation();
   }

   public void stop() {
      OrientationEventListener orientationListener = this.orientationListener;
      if (orientationListener != null) {
         orientationListener.disable();
      }

      this.orientationListener = null;
      this.windowManager = null;
      this.callback = null;
   }
}
