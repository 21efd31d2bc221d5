/*
 * Tests whether an array holds a value, comparing with equals and matching null only to null.
 */
package unnamed;

// Membership in arrays.
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean contains(String[] array, String value) {
        return i(array, value);
    }

    /**
     * Linear scan that stops at the first match; a null array throws NullPointerException.
     */
    public static <T> boolean i(T[] array, Object element) {
        for (T item : array) {
            if (item == null ? element == null : item.equals(element)) {
                return true;
            }
        }
        return false;
    }
}
