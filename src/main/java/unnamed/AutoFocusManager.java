/*
 * Keeps a Camera refocusing in a loop. startAutoFocus asks the camera to focus. The focus callback
 * then posts back to the handler, which clears the focusing flag and queues a delayed message, and
 * that message starts the next pass. Both callbacks share the stopped and focusing flags, which
 * block overlapping requests and requests after stop. The constructor calls start, so a pass
 * begins at once, and only stop ends the loop.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.ArrayList;
import java.util.Collection;

public final class AutoFocusManager {
    public static final String TAG = "";
    /**
     * Delay between the end of one focus pass and the start of the next, for example a 500 ms pass
     * followed by 2000 ms puts pass starts about 2.5 s apart.
     */
    private static final long INTERVAL_MS = 2000L;

    /**
     * The two focus modes under which the loop may run, matched against the camera's current mode
     * in the constructor.
     */
    public static final Collection<String> FOCUS_MODES = new ArrayList<String>(2);
    static {
        FOCUS_MODES.add(H3fbe2a2e._se_v1("").intern());
        FOCUS_MODES.add(H3fbe2a2e._se_v1("").intern());
    }

    public boolean stopped;
    public boolean focusing;
    public final boolean useAutoFocus;

    public final Camera camera;
    public int focusMessage = 1;

    public final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only messages carrying focusMessage start a pass, and returning false leaves any
            // other message to the handler's own handling.
            if (message.what == focusMessage) {
                startAutoFocus();
                return true;
            }
            return false;
        }
    };
    public final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            // Posting moves the flag reset and rescheduling onto the handler's thread, the same
            // thread that runs the focus messages.
            AutoFocusManager.this.handler.post(() -> {
                focusing = false;
                scheduleFocus();
            });
        }
    };
    /**
     * Built without a Looper argument, so it binds to the looper of the constructing thread, which
     * must have one.
     */
    public Handler handler = new Handler(messageCallback);

    public AutoFocusManager(Camera camera, CameraSettings settings) {
        this.camera = camera;
        Camera.Parameters parameters = camera.getParameters();
        String currentFocusMode = parameters.getFocusMode();
        // Both settings.c() and a current mode in FOCUS_MODES are needed, otherwise startAutoFocus
        // and stop never call the camera's autofocus methods.
        useAutoFocus = settings.c() && FOCUS_MODES.contains(currentFocusMode);
        Log.i(TAG, H3fbe2a2e._se_v1("").intern() + currentFocusMode + H3fbe2a2e._se_v1("").intern() + useAutoFocus);
        start();
    }

    public final synchronized void scheduleFocus() {
        // The hasMessages check keeps at most one pending focus message, so a callback and a
        // failed attempt scheduling together still queue one pass.
        if (!stopped && !handler.hasMessages(focusMessage)) {
            handler.sendMessageDelayed(handler.obtainMessage(focusMessage), INTERVAL_MS);
        }
    }

    public final void cancelScheduledFocus() {
        handler.removeMessages(focusMessage);
    }

    public final void startAutoFocus() {
        if (useAutoFocus && !stopped && !focusing) {
            try {
                camera.autoFocus(autoFocusCallback);
                focusing = true;
            } catch (RuntimeException re) {
                Log.w(TAG, H3fbe2a2e._se_v1("").intern(), re);
                // A failed request leaves focusing false and retries after the interval.
                scheduleFocus();
            }
        }
    }

    public void start() {
        stopped = false;
        startAutoFocus();
    }

    public void stop() {
        stopped = true;
        focusing = false;
        // Pending messages are dropped first, and a focus callback still in flight finds stopped
        // set and schedules nothing.
        cancelScheduledFocus();

        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w(TAG, H3fbe2a2e._se_v1("").intern(), re);

            }
        }
    }
}
