package unnamed;

import android.graphics.drawable.Drawable;

/** Reaches the drawable inside a platform drawable wrapper. */
public final class DrawableWrapper {
    private DrawableWrapper() {
    }

    /** The wrapped drawable, else the argument itself. */
    public static Drawable unwrap(Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.DrawableWrapper) {
            Drawable inner = ((android.graphics.drawable.DrawableWrapper) drawable).getDrawable();
            return inner != null ? inner : drawable;
        }
        return drawable;
    }
}
