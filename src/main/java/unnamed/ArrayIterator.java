/*
 * Walks an array from index 0 upward and returns each element once; the array is kept by
 * reference, so later writes to it show up in the iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the elements of an array, in order. */
public final class ArrayIterator<T> implements Iterator<T> {
    private final T[] array;
    /**
     * Index of the next element to return; equals array.length once every element has been handed
     * out.
     */
    private int index;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        if (index >= array.length) {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
