package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// One-element lists and array copies.
public final class Lists {
    private Lists() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    // A copy as Object[]; a varargs array that already is one is copied as it is.
    public static <T> Object[] copyToArrayOfAny(T[] items, boolean isVarargs) {
        if (isVarargs && items.getClass() == Object[].class) {
            return items;
        }
        return Arrays.copyOf(items, items.length, Object[].class);
    }
}
