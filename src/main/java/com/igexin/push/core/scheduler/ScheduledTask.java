package com.igexin.push.core.scheduler;

/** A notification task scheduled for later, by id; it belongs to a push task. */
public class ScheduledTask {
    private final long id;
    private final String taskId;

    public ScheduledTask(long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public long getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }
}
