package com.igexin.base.core.task;

/** A task of the push client run on a worker thread: its type, a way to cancel it and a last step. */
public abstract class AbstractTask implements Runnable {
    public final int priority;
    public volatile boolean cancelled;

    protected AbstractTask(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        cancelled = false;
    }

    public abstract int getTaskType();

    public abstract void cancel();

    public abstract void onFinish();
}
