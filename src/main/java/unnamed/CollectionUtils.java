/*
 * Fallbacks for sets and iterables whose contents or size may be unknown.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

// Collection helpers.
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T firstOrDefault(Set<T> set, T defaultValue) {
        // For an unordered set, the element returned is whichever its iterator gives first; null
        // or empty gives defaultValue.
        return set == null || set.isEmpty() ? defaultValue : set.iterator().next();
    }

    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        // Only a Collection reports a size; other Iterables and null give defaultSize.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
