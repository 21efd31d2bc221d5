/*
 * Builds lists from arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Lists from arrays.
public final class CollectionUtils3 {
    private CollectionUtils3() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Copies the elements into an ArrayList, so the list can grow and later writes to items do
        // not reach it.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> List<T> emptyList() {
        // A shared immutable empty list; adding to it throws.
        return Collections.emptyList();
    }
}
