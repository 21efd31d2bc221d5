package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/** Copies a collection into an array as Collection.toArray(T[]) does. */
public final class wg {
    private wg() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] b(Collection<?> collection, T[] array) {
        int size = collection.size();
        T[] result = array.length >= size ? array
                : (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        Iterator<?> iterator = collection.iterator();
        for (int i = 0; i < size; i++) {
            result[i] = (T) iterator.next();
        }
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }
}
