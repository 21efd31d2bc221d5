/*
 * Wraps an array in an ArrayIterator, first passing it to Preconditions.checkNotNull.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;

public final class ArrayIterators {
    public static final <T> Iterator<T> iteratorOf(T[] array) {
        Preconditions.checkNotNull(array, StringDecoder._se_v1("").intern());
        return new ArrayIterator<>(array);
    }
}
