/*
 * Static helpers for Android drawables: a state toggle applied only on API 29 and 30 to one class
 * matched by name, a reader of optical insets that uses the public getter from API 29 and
 * reflection before it, and a mapping from integer codes to PorterDuff modes. The reflective
 * lookups in InsetsReflector run once, when that class is first loaded, and every failed or
 * unsupported read yields the shared SCRATCH_RECT.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableUtils {
    /**
     * Returns true for every drawable, including null, because the argument is never read.
     */
    public static boolean supportsInsets(Drawable d) {
        return true;
    }

    /**
     * Toggles the state of the drawable on API 29 and 30 when it is of a specific class.
     *
     * @param drawable The drawable to apply the workaround on.
     */
    public static void applyStateWorkaround(Drawable drawable) {
        String drawableClassName = drawable.getClass().getName();
        // The range admits SDK 29 and 30 only, since S is 31; the class name must equal the
        // decoded string exactly, so subclasses of that class do not match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && StringDecoder._se_v1("").intern().equals(drawableClassName)) {
            toggleDrawableState(drawable);
        }
    }

    public static final int[] STATE_CHECKED = new int[] {
            android.R.attr.state_checked
    };
    public static final int[] EMPTY_STATE = new int[0];

    /**
     * Sets a state different from the current one and then restores the original array, so the
     * drawable sees two state changes and ends where it began; an empty or null state is swapped
     * with STATE_CHECKED and any other with EMPTY_STATE, so [checked] goes to [] and back to
     * [checked].
     */
    public static void toggleDrawableState(Drawable drawable) {
        final int[] state = drawable.getState();
        if (state != null && state.length != 0) {
            drawable.setState(EMPTY_STATE);
        } else {
            drawable.setState(STATE_CHECKED);
        }
        drawable.setState(state);
    }

    /**
     * All-zero Rect returned by InsetsReflector.toRect whenever insets cannot be read; every such
     * caller gets this same instance, so a change one caller makes to it shows in later results.
     */
    public static final Rect SCRATCH_RECT = new Rect();

    /**
     * Returns the optical bounds of a {@link Drawable}.
     *
     * <p>Most drawables do not have optical bounds, so this method will return a Rect with each side
     * set to 0, and will <i>not</i> return the view's actual bounds.
     */
    public static Rect getOpticalBounds(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Insets ins = OpticalInsetsApi29.getOpticalInsets(drawable);
            return new Rect(ins.left, ins.top, ins.right, ins.bottom);
        } else {
            // Below API 29 the drawable goes through DrawableWrapper.unwrap first, and the result
            // may be the shared SCRATCH_RECT rather than a new Rect as on the branch above.
            return InsetsReflector.toRect(DrawableWrapper.unwrap(drawable));
        }
    }

    public static class OpticalInsetsApi29 {
        public static Insets getOpticalInsets(Drawable drawable) {
            return drawable.getOpticalInsets();
        }
    }

    /**
     * Reads the optical insets through reflection below API 29. If the lookup fails, an empty rect
     * is returned.
     */
    public static class InsetsReflector {
        public static boolean available;
        public static Method getInsetsMethod;
        public static Field leftField;
        public static Field topField;
        public static Field rightField;
        public static Field bottomField;

        static {
            // Each lookup goes into a local, and the static fields are written only after all six
            // succeed, so a failure in any one leaves every field null and available false rather
            // than a partial set.
            boolean success;
            Method getInsetsMethodTmp = null;
            Field leftFieldTmp = null;
            Field topFieldTmp = null;
            Field rightFieldTmp = null;
            Field bottomFieldTmp = null;
            try {
                final Class<?> insetsClazz = Class.forName(StringDecoder._se_v1("").intern());
                getInsetsMethodTmp = Drawable.class.getMethod(StringDecoder._se_v1("").intern());
                leftFieldTmp = insetsClazz.getField(StringDecoder._se_v1("").intern());
                topFieldTmp = insetsClazz.getField(StringDecoder._se_v1("").intern());
                rightFieldTmp = insetsClazz.getField(StringDecoder._se_v1("").intern());
                bottomFieldTmp = insetsClazz.getField(StringDecoder._se_v1("").intern());
                success = true;
            } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException e) {
                success = false;
            }
            if (success) {
                getInsetsMethod = getInsetsMethodTmp;
                leftField = leftFieldTmp;
                topField = topFieldTmp;
                rightField = rightFieldTmp;
                bottomField = bottomFieldTmp;
                available = true;
            } else {
                getInsetsMethod = null;
                leftField = null;
                topField = null;
                rightField = null;
                bottomField = null;
                available = false;
            }
        }

        public static Rect toRect(Drawable drawable) {
            // Reflection is skipped from API 29 on and when the static lookups failed; both cases
            // return SCRATCH_RECT.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && available) {
                try {
                    Object insetsObj = getInsetsMethod.invoke(drawable);
                    // A null result from the getter also falls back to SCRATCH_RECT; otherwise the
                    // four fields are read as ints in left, top, right, bottom order to match the
                    // Rect constructor.
                    if (insetsObj != null) {
                        return new Rect(
                                leftField.getInt(insetsObj),
                                topField.getInt(insetsObj),
                                rightField.getInt(insetsObj),
                                bottomField.getInt(insetsObj));
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Fall through
                }
            }
            return SCRATCH_RECT;
        }
    }

    /** Converts an int value to a PorterDuff.Mode and falls back to provided value if needed. */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode fallback) {
        // Only six codes are mapped; for example 14 gives MULTIPLY, while 4 or any negative value
        // returns the fallback, which is null if the caller passed null.
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return fallback;
        }
    }
}
