/*
 * Keeps key-value pairs in a doubly linked list in insertion order, and lookup, removal and
 * getOrPut scan from the head using key equals. Iterators handed out by the map register in a
 * weak-keyed listener set. remove() calls every listener with the node before unlinking it, so
 * each iterator can move its cursor off that node while the node's links are intact. Ascending and
 * descending iterators walk a range fixed at creation, while the live iterator reads head and next
 * links on each step and so also reaches entries appended later. Weak keys let an iterator be
 * collected once its caller drops it.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class ListenableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public int count;
    public Node<K, V> head;
    /**
     * Used as a weak set: only the keys matter, and Boolean.FALSE is a placeholder.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<RemovalListener<K, V>, Boolean>();
    public Node<K, V> tail;

    /**
     * Walks head to tail; retreat, the reverse step, pulls the end back when the end node is
     * removed.
     */
    public static class AscendingIterator<K, V> extends NodeIterator<K, V> {
        public AscendingIterator(Node<K, V> head, Node<K, V> tail) {
            super(head, tail);
        }

        @Override
        public Node<K, V> retreat(Node<K, V> node) {
            return node.previous;
        }

        @Override
        public Node<K, V> advance(Node<K, V> node) {
            return node.next;
        }
    }

    public static class DescendingIterator<K, V> extends NodeIterator<K, V> {
        /**
         * Receives (tail, head), so the cursor starts at the tail, the head is the end, and
         * advance follows previous links.
         */
        public DescendingIterator(Node<K, V> tail, Node<K, V> head) {
            super(tail, head);
        }

        @Override
        public Node<K, V> retreat(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> advance(Node<K, V> node) {
            return node.previous;
        }
    }

    /**
     * The cursor holds the node last returned, not the next one; first is true until next() runs
     * or until the cursor falls off the front.
     */
    public class LiveEntryIterator extends RemovalListener<K, V> implements Iterator<Entry<K, V>> {
        public Node<K, V> cursor;
        public boolean first = true;

        public LiveEntryIterator() {
        }

        @Override
        public void onRemoved(Node<K, V> node) {
            // Runs before unlinking, so stepping back and later reading previous.next yields the
            // removed node's successor. In A,B,C with cursor B, removing B leaves cursor A, and
            // next() returns C. Removing the head under the cursor nulls it and sets first, so
            // next() restarts at the new head.
            if (node == this.cursor) {
                this.cursor = this.cursor.previous;
                this.first = this.cursor == null;
            }
        }

        @Override
        public boolean hasNext() {
            boolean hasNext = true;
            // Before the first next() this only asks whether the map is non-empty; later it reads
            // the cursor's live next link, so appends made after the end was reached are seen.
            if (this.first) {
                if (ListenableLinkedMap.this.head == null) {
                    hasNext = false;
                }
                return hasNext;
            }
            if (this.cursor == null || this.cursor.next == null) {
                hasNext = false;
            }
            return hasNext;
        }

        @Override
        public Entry<K, V> next() {
            // Does not throw at the end: a null cursor stays null and null is returned.
            if (this.first) {
                this.first = false;
                this.cursor = ListenableLinkedMap.this.head;
            } else {
                this.cursor = this.cursor != null ? this.cursor.next : null;
            }
            return this.cursor;
        }
    }

    /**
     * Cursor is the next node to return and end is the last one; an empty map starts with both
     * null, so hasNext is false at once.
     */
    public static abstract class NodeIterator<K, V> extends RemovalListener<K, V> implements Iterator<Entry<K, V>> {
        public Node<K, V> end;
        public Node<K, V> cursor;

        public NodeIterator(Node<K, V> head, Node<K, V> tail) {
            this.end = tail;
            this.cursor = head;
        }

        public abstract Node<K, V> retreat(Node<K, V> node);

        public abstract Node<K, V> advance(Node<K, V> node);

        @Override
        public void onRemoved(Node<K, V> node) {
            // Removing the node that is both cursor and end ends iteration; the checks below then
            // find nothing to change.
            if (this.end == node && node == this.cursor) {
                this.cursor = null;
                this.end = null;
            }
            if (this.end == node) {
                this.end = retreat(this.end);
            }
            // Advances while the node is still linked: ascending over A,B,C with cursor B and end
            // C, removing B makes C the next entry.
            if (this.cursor == node) {
                this.cursor = computeNext();
            }
        }

        @Override
        public boolean hasNext() {
            return this.cursor != null;
        }

        @Override
        public Entry<K, V> next() {
            Node<K, V> node = this.cursor;
            this.cursor = computeNext();
            return node;
        }

        /**
         * Null once the cursor has reached end, so entries appended after creation are never
         * visited.
         */
        public final Node<K, V> computeNext() {
            return (this.cursor == this.end || this.end == null) ? null : advance(this.cursor);
        }
    }

    /**
     * Immutable entry: key and value are final and setValue always throws
     * UnsupportedOperationException.
     */
    public static class Node<K, V> implements Entry<K, V> {
        public final K key;
        public Node<K, V> next;
        public Node<K, V> previous;
        public final V value;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException(StringDecoder._se_v1("").intern());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node other = (Node) obj;
            // A null key or value in this node throws NullPointerException here, and in hashCode
            // too.
            if (this.key.equals(other.key) && this.value.equals(other.value)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public String toString() {
            return this.key + StringDecoder._se_v1("").intern() + this.value;
        }
    }

    public static abstract class RemovalListener<K, V> {
        public abstract void onRemoved(Node<K, V> node);
    }

    public ListenableLinkedMap() {
        this.count = 0;
    }

    public Entry<K, V> getHead() {
        return this.head;
    }

    public Entry<K, V> getTail() {
        return this.tail;
    }


    /**
     * There is no check for an existing key, so duplicate keys can coexist, and findNode, getOrPut
     * and remove then act on the first one.
     */
    public Node<K, V> append(K key, V value) {
        Node<K, V> node = new Node<K, V>(key, value);
        this.count++;
        if (this.tail == null) {
            this.head = node;
            this.tail = node;
        } else {
            this.tail.next = node;
            node.previous = this.tail;
            this.tail = node;
        }
        return node;
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        Iterator<Entry<K, V>> iterator = new AscendingIterator<K, V>(head, tail);
        listeners.put((RemovalListener<K, V>) iterator, Boolean.FALSE);
        return iterator;
    }
    public Iterator<Entry<K, V>> descendingIterator() {
        Iterator<Entry<K, V>> iterator = new DescendingIterator<K, V>(tail, head);
        listeners.put((RemovalListener<K, V>) iterator, Boolean.FALSE);
        return iterator;
    }

    // Returns the existing value for the key, or appends the pair and returns null.
    public V getOrPut(K key, V value) {
        Node<K, V> node = this.findNode(key);
        if (node != null) {
            return node.value;
        }
        append(key, value);
        return null;
    }

    public V remove(K key) {
        Node<K, V> node;

        if ((node = this.findNode(key)) == null) {
            return null;
        }
        --this.count;

        // Listeners run before any link changes, so iterators can still follow the node's next and
        // previous pointers to its neighbours.
        if (!listeners.isEmpty()) {
            for (final RemovalListener removal : listeners.keySet()) {
                removal.onRemoved(node);
            }
        }

        // Removing B from A,B,C sets A.next to C and C.previous to A; removing the only node sets
        // both head and tail to null.
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            this.tail = node.previous;
        }

        node.next = null;
        node.previous = null;

        return node.getValue();
    }

    public int size() {
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ListenableLinkedMap)) {
            return false;
        }
        ListenableLinkedMap other = (ListenableLinkedMap) obj;
        // Order-sensitive: entries are compared pairwise in iteration order, so a=1,b=2 differs
        // from b=2,a=1. Each map also registers a fresh iterator as a listener during the walk.
        if (size() != other.size()) {
            return false;
        }
        Iterator it1 = iterator();
        Iterator it = other.iterator();
        while (it1.hasNext() && it.hasNext()) {
            Entry entry = (Entry) it1.next();
            Object otherEntry = it.next();
            if (entry == null && otherEntry != null || entry != null && !entry.equals(otherEntry)) {
                return false;
            }
        }
        return (it1.hasNext() || it.hasNext()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Sum of entry hashes with int wraparound; it is order-independent, so the maps in the
        // equals example share a hash while being unequal.
        int h = 0;
        for (Entry<K, V> entry : this) {
            h += entry.hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        Iterator it = iterator();
        while (it.hasNext()) {
            builder.append(((Entry) it.next()).toString());
            if (it.hasNext()) {
                builder.append(StringDecoder._se_v1("").intern());
            }
        }
        builder.append(StringDecoder._se_v1("").intern());
        return builder.toString();
    }

    public Node<K, V> findNode(K key) {
        for (Node node = this.head; node != null; node = node.next) {
            if (node.key.equals(key)) {
                return node;
            }
        }
        return null;
    }

    public LiveEntryIterator newLiveIterator() {
        final LiveEntryIterator iterator = new LiveEntryIterator();
        this.listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }
}
