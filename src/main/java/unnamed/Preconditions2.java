/*
 * Static null, emptiness and equality checks that throw NullPointerException or
 * IllegalArgumentException with the given name in the message.
 */
package unnamed;

// Null and emptiness checks.
public final class Preconditions2 {
    private Preconditions2() {
    }

    /**
     * Same check as checkNotNullParameter, under a second name.
     */
    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullValue(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    /**
     * Null throws NullPointerException and an empty string throws IllegalArgumentException, both
     * carrying just the name.
     */
    public static void checkNotEmpty(String value, String name) {
        checkNotNull(value, name);
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name);
        }
    }

    /**
     * Two nulls are equal; otherwise a's equals decides.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Same result as areEqual.
     */
    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }
}
