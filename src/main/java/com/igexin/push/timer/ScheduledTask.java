package com.igexin.push.timer;

import com.igexin.base.framework.queue.QueueItem;

/** A task the executor runs, possibly again after a delay. */
public abstract class ScheduledTask extends QueueItem {
    protected long runAt;

    public long getRunAt() {
        return runAt;
    }
}
