package com.igexin.push.timer.task;

import com.igexin.push.core.PushConfig;
import com.igexin.push.session.SessionSender;
import com.igexin.push.timer.ScheduledTask;

/** Connects again after a wait when the connection is down and the client is not stopped. */
public final class ReconnectTask extends ScheduledTask {
    private static final ReconnectTask INSTANCE = new ReconnectTask();

    private ReconnectTask() {
    }

    public static ReconnectTask getInstance() {
        return INSTANCE;
    }

    public void scheduleAfter(long delay) {
        runAt = System.currentTimeMillis() + delay;
    }

    @Override
    public void execute() {
        if (!PushConfig.stopped && !SessionSender.isConnected()) {
            SessionSender.checkConnection();
        }
    }
}
