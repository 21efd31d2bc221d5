/*
 * Sends warnings and errors to Android's Log under the tag given at construction.
 */
package unnamed;

import android.util.Log;

/**
 * A logger bound to one tag.
 */
public final class TagLogger {
    /**
     * Passed unchanged to each Log call.
     */
    public final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
