package com.igexin.base.framework.queue;

/** A unit of work that the task executor runs. */
public abstract class QueueItem {
    public abstract void execute();
}
