package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** Hands a worker's outcome to a Flutter result on the main thread. */
public class ResultReporter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void reportSuccess(MethodChannel.Result result, int code) {
        mainHandler.post(() -> result.success(code));
    }

    public void reportError(MethodChannel.Result result, String code, String message) {
        mainHandler.post(() -> result.error(code, message, null));
    }
}
