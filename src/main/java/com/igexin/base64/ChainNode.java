/*
 * Nodes of a named, doubly linked chain whose subclasses supply two conversion steps. process()
 * recurses through prev first and applies transform() on the way back, so the node furthest back
 * transforms first and this node last. processEntry() runs the other way: it converts here first,
 * then passes the result back along prev until a node yields null, and expects a DataEntry at the
 * end. The static helpers splice a node in next to one found by name, and detach() cuts a
 * non-pinned node off from everything before it.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.util.data.model.DataEntry;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode {

    public String name;
    public ChainNode next;

    /**
     * Set only by the two-argument constructor; a pinned node ignores detach().
     */
    public boolean pinned;
    public ChainNode prev;

    private ChainNode(String name) {

        this.name = name;
    }

    /**
     * The byte argument is not read; it only selects the constructor that marks the node pinned.
     */
    public ChainNode(String name, byte b) {

        this.name = name;
        pinned = true;
    }

    private static int defaultFlag() {
        return Flag.THIRD;
    }

    //在 head 之后找到名称为 target 的节点，把 node 插到它后面，并把 node 的名称设为 name
    private static void insertAfter(ChainNode head, String target, String name, ChainNode node) {

        // name is checked first, so a null name throws even when head is null.
        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        if (head != null) {
            ChainNode current = head.next;
            // When head itself is the target, the node goes straight after it, ahead of head's old
            // successor.
            if (head.name.equals(target)) {
                node.prev = head;
                head.next = node;
                node.next = current;
                if (current != null) {
                    current.prev = node;
                }
            } else {
                // Stops at the first node after head named target, or at the last node if none
                // matches; the node is then placed after it, which appends it when no name
                // matched.
                for (; current.next != null && !current.name.equals(target); current = current.next) {}
                ChainNode after = current.next;
                if (after == null) {
                    current.next = node;
                    node.prev = current;
                } else {
                    node.next = after;
                    current.next.prev = node;
                    node.prev = current;
                    current.next = node;
                }
            }
        }
        // The node is renamed even when head is null and nothing was linked.
        node.name = name;
    }

    //在 tail 之前找到名称为 target 的节点，把 node 插到它前面，并把 node 的名称设为 name
    private static void insertBefore(ChainNode tail, String target, String name, ChainNode node) {

        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        if (tail != null) {
            ChainNode current = tail.prev;
            // On a tail match the node goes between tail and tail's old predecessor.
            if (tail.name.equals(target)) {
                tail.prev = node;
                node.next = tail;
                node.prev = current;
                current.next = node;
            } else {
                // Walks back to a node named target, or to the first node of the chain; with no
                // match the node becomes the new first node, and its prev is left as it was.
                for (; current.prev != null && !current.name.equals(target); current = current.prev) {}
                ChainNode before = current.prev;
                if (before == null) {
                    current.prev = node;
                    node.next = current;
                } else {
                    before.next = node;
                    node.prev = before;
                    node.next = current;
                    current.prev = node;
                }
            }
        }
        node.name = name;
    }

    private static int thirdFlag() {
        return Flag.THIRD;
    }

    private String getName() {
        return name;
    }

    public final Object process(ChainContext context, Object obj) {

        // A null input throws before any node runs.
        Objects.requireNonNull(obj, StringDecoder._se_v1("").intern());
        ChainNode prevNode = prev;
        if (prevNode != null) {
            // For prev links A <- B <- C, C.process runs A.transform, then B.transform on that
            // result, then C.transform.
            obj = prevNode.process(context, obj);
        }
        return transform(obj);
    }

    //数据变化
    public abstract Object transform(Object obj);

    //把当前节点插到 chainNode 的前面
    public final void linkAfter(ChainNode chainNode) {

        if (chainNode == null) {
            return;
        }

        ChainNode prevNode = chainNode.prev;

        // Only chainNode.prev and this node's links change; the old predecessor's next still
        // points at chainNode.
        chainNode.prev = this;

        next = chainNode;

        prev = prevNode;
    }

    public final DataEntry processEntry(ChainContext context, Object obj) throws IOException {

        Object entry = transformToEntry(obj);
        ChainNode prevNode = prev;
        // A null result from any node ends the walk and is returned as null.
        if (prevNode != null && entry != null) {
            entry = prevNode.processEntry(context, entry);
        }

        // The cast throws ClassCastException if the last converted value isn't a DataEntry.
        return (DataEntry) entry;
    }

    public abstract Object transformToEntry(Object obj) throws IOException;

    //非固定节点断开与前面所有节点的连接
    public final void detach() {

        if (pinned) {
            return;
        }

        // Each pass moves this node's prev one step back and clears the prev of the node it
        // leaves, so the loop ends with this node and every node behind it having prev null; next
        // links are untouched.
        while (true) {
            ChainNode prevNode = prev;
            if (prevNode == null) {
                return;
            }
            ChainNode prevNode2 = prevNode.prev;
            prev.prev = null;
            prev = prevNode2;
        }
    }

    public static final class Flag {

        public static final int FIRST = 1;
        public static final int SECOND = FIRST + 1;
        public static final int THIRD = SECOND + 1;

        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        private Flag() {
        }

        private static int[] values() {
            // Returns a copy so callers cannot change VALUES.
            return VALUES.clone();
        }
    }
}
