package com.igexin.base.core.task.api;

/** An event that only steers the scheduler (no type, no consumer of its own); the kinds differ by class. */
public abstract class TriggerEvent implements TaskEvent {
    private volatile boolean handled;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public long getConsumerId() {
        return 0L;
    }

    @Override
    public boolean isHandled() {
        return handled;
    }

    @Override
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
