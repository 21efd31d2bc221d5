/*
 * Builds one configuration per lens facing. A builder first gets default session and capture
 * settings. Then, inside a try block, it gets the resolved lens facing, the display rotation as
 * target rotation, and a 4:3 or 3:4 aspect ratio that depends on the camera's rotation. Any
 * exception in that second stage is only logged, and the builder is still built with whatever it
 * holds by then.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Rational;
import android.view.WindowManager;

import androidx.camera.core.CameraX;

import apkmanager.stringen.v1.StringDecoder;

/** Helps build {@link androidx.camera.core.o0} objects. */
public final class CaptureConfigProvider
        implements androidx.camera.core.r<androidx.camera.core.o0> {

    public static final Rational RATIO_4_3 = new Rational(4, 3);
    public static final Rational RATIO_3_4 = new Rational(3, 4);

    public final androidx.camera.core.j cameraIdResolver;
    /**
     * Read on every call, so the rotation always reflects the default display at the moment of the
     * call.
     */
    public final WindowManager windowManager;
    /** @param context Used to find Window manager information */
    public CaptureConfigProvider(androidx.camera.core.j cameraIdResolver, Context context) {
        this.cameraIdResolver = cameraIdResolver;
        this.windowManager = (WindowManager) context.getSystemService(StringDecoder._se_v1("").intern());
    }

    @Override
    public androidx.camera.core.o0 a(CameraX.LensFacing lensFacing) {
        androidx.camera.core.o0.a imageCaptureBuilder =
                ((androidx.camera.core.o0.a) null).d(androidx.camera.core.n0.n.a(lensFacing));
        androidx.camera.core.s0.b sessionBuilder = new androidx.camera.core.s0.b();
        sessionBuilder.p(1);
        imageCaptureBuilder.h(sessionBuilder.k());
        imageCaptureBuilder.k(SessionOptions.DEFAULT);
        androidx.camera.core.n.a captureBuilder = new androidx.camera.core.n.a();
        captureBuilder.m(1);
        imageCaptureBuilder.g(captureBuilder.e());
        imageCaptureBuilder.f(CaptureOptions.DEFAULT);

        try {
            // A null lens facing is replaced before the lookups below, so the id query and the
            // builder both get a concrete value.
            if (lensFacing == null) {
                lensFacing = CameraX.l();
            }
            String id = cameraIdResolver.b(lensFacing);
            // With no id the lens facing is left unset, yet the rotation query below still runs
            // with the null id.
            if (id != null) {
                imageCaptureBuilder.i(lensFacing);
            }
            int displayRotation = windowManager.getDefaultDisplay().getRotation();
            // Example: if the camera reports 270 degrees for the current display rotation, the
            // ratio becomes 3:4; if it reports 0 or 180, the ratio stays 4:3.
            int rotationDegrees = CameraX.g(id).a(displayRotation);
            // Sideways orientations swap the aspect ratio
            boolean isRotationOddDegrees = rotationDegrees == 90 || rotationDegrees == 270;

            imageCaptureBuilder.q(displayRotation);
            imageCaptureBuilder.m(isRotationOddDegrees ? RATIO_3_4 : RATIO_4_3);
        } catch (Exception e) {
            // Catching every exception means a failed lookup never stops the call; the defaults
            // set above still go into the built result.
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return imageCaptureBuilder.a();
    }
}
