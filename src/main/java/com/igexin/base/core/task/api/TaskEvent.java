package com.igexin.base.core.task.api;

/** An event the scheduler hands to its consumers: its type (negative for scheduled tasks), its consumer and whether it was taken. */
public interface TaskEvent {
    int getType();

    long getConsumerId();

    boolean isHandled();

    void setHandled(boolean handled);
}
