package com.igexin.base.core.net;

import com.igexin.base.core.task.ScheduledTask;

/** A scheduled task that carries a request to the network; an urgent request jumps the queue. */
public abstract class NetworkTask extends ScheduledTask {
    public Object payload;

    public NetworkTask(long delay, byte priority) {
        super(delay, priority);
    }
}
