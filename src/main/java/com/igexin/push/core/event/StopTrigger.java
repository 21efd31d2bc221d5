package com.igexin.push.core.event;

import com.igexin.base.core.task.api.TaskEvent;

/** Event that stops, and so pauses, the scheduler's hand-out of failed tasks until a resume comes. */
public final class StopTrigger implements TaskEvent {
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
