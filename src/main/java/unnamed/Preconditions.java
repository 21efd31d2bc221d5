/*
 * Null and equality checks that throw the same exception types and messages as Kotlin's own
 * checks, for the plugin classes.
 */
package unnamed;

import kotlin.UninitializedPropertyAccessException;

// Kotlin-style null checks of the plugin classes.
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * The three null checks differ only in message: the bare name, the name with "must not be
     * null", or the parameter form.
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static void checkValueNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    /**
     * Throws with no message, so the caller's stack trace is the only clue.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
