package unnamed;

import java.util.ArrayList;
import java.util.Collection;

// A snapshot of a collection to iterate over.
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static <T> Iterable<T> toIterable(Collection<T> collection) {
        return collection == null ? null : new ArrayList<>(collection);
    }
}
