package unnamed;

import android.graphics.Paint;

/**
 * Text measuring for PaintChannelPlugin.
 */
public final class PaintHelper {
    private PaintHelper() {
    }

    /** The advance width of the text drawn with the paint, as a Double for the channel. */
    public static Object measure(Paint paint, String text) {
        return (double) paint.measureText(text == null ? "" : text);
    }
}
