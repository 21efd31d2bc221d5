/*
 * Keeps the executor's in-flight items in a list guarded by the object's own lock, so adds,
 * removes and counts from different threads do not interleave.
 */
package com.igexin.base.framework.queue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The items waiting in the task executor. */
public final class TaskQueue<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    /**
     * Removes only the first equal item, so an item added twice needs two removes.
     */
    public synchronized boolean remove(T item) {
        return items.remove(item);
    }

    public synchronized int size() {
        return items.size();
    }

    /** Drops every waiting item of this class. */
    public synchronized void removeType(Class<?> type) {
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            if (type.isInstance(it.next())) {
                it.remove();
            }
        }
    }
}
