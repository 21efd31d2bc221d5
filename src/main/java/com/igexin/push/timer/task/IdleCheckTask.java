package com.igexin.push.timer.task;

import com.igexin.base.core.task.ScheduledTask;

/** Watches how long the connection stayed silent; each packet received refreshes it. */
public final class IdleCheckTask extends ScheduledTask {
    private static final IdleCheckTask INSTANCE = new IdleCheckTask();
    private volatile long lastActivity;

    private IdleCheckTask() {
    }

    public static IdleCheckTask getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        lastActivity = System.currentTimeMillis();
    }

    public long getLastActivity() {
        return lastActivity;
    }

    @Override
    public void execute() {
        refresh();
    }
}
