/*
 * Collects a transcode's input path, output path, listener and Handler through a fluent Builder,
 * then copies them into an immutable request. build() requires a listener, and the constructor
 * fills in a main-looper Handler when none was set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A transcode: input and output files, and the listener called on the handler's thread. */
public final class TranscodeRequest {
    public final String inputPath;
    public final String outputPath;
    public final Handler handler;
    public final TranscodeListener listener;

    TranscodeRequest(Builder builder) {
        this.inputPath = builder.inputPath;
        this.outputPath = builder.outputPath;
        // With no handler set, a new Handler on the main looper is made, so the request's handler
        // is never null.
        this.handler = builder.handler != null ? builder.handler : new Handler(Looper.getMainLooper());
        this.listener = builder.listener;
    }

    public static final class Builder {
        /**
         * Fixed by the constructor; each setter may be called repeatedly, and the last value wins.
         */
        final String inputPath;
        String outputPath;
        Handler handler;
        TranscodeListener listener;

        public Builder(String inputPath) {
            this.inputPath = inputPath;
        }

        public Builder setOutput(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setListener(TranscodeListener listener) {
            this.listener = listener;
            return this;
        }

        public TranscodeRequest build() {
            // Only the listener is checked: inputPath and outputPath may still be null.
            if (listener == null) throw new IllegalStateException("listener == null");
            return new TranscodeRequest(this);
        }
    }
}
