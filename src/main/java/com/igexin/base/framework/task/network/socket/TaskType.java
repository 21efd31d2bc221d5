package com.igexin.base.framework.task.network.socket;

/** The lifecycle tasks the connection controller runs. */
public final class TaskType {
    public static final int START = 1;
    public static final int STOP = 2;

    private TaskType() {
    }
}
