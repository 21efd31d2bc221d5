package com.igexin.push.timer.task;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.session.SessionSender;

import java.util.concurrent.TimeUnit;

/** Connects again after a wait when the connection is down and the client is not stopped. */
public final class ReconnectTask extends ScheduledTask {
    private static final ReconnectTask INSTANCE = new ReconnectTask();

    private ReconnectTask() {
    }

    public static ReconnectTask getInstance() {
        return INSTANCE;
    }

    public void scheduleAfter(long delay) {
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute() {
        if (!PushConfig.stopped && !SessionSender.isConnected()) {
            SessionSender.checkConnection();
        }
    }
}
