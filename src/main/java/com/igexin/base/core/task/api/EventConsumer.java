package com.igexin.base.core.task.api;

/** Takes the scheduler's events; registered under its id. */
public interface EventConsumer {
    long getId();

    /** @return true when the event was handled */
    boolean consume(TaskEvent event);
}
