package com.igexin.net.task;

import com.igexin.base.framework.queue.QueueItem;

/**
 * A packet for the socket writer: its body (coded by the writer's chain), who sent it, and, with a delay
 * (seconds) and a trigger, the time it waits for its answer. run() tells the sender the packet is done with
 * (written, timed out or dropped when the connection closes).
 */
public class Packet extends QueueItem {

    /** When a waiting packet is due and how long it still has. */
    public interface Trigger {
        boolean isDue(long now, Packet packet);

        long remainingMillis(long now, Packet packet);

        void reset();
    }

    public final Object owner;
    public final Object body;
    public long delay;
    public long enqueuedAt;
    public Trigger trigger;

    public Packet(Object owner, Object body) {
        this.owner = owner;
        this.body = body;
    }

    public void run() {
    }

    @Override
    public void execute() {
        run();
    }
}
