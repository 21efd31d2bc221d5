package com.igexin.push.timer.task;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.net.task.ConnectionManager;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.IntervalManager;
import com.igexin.push.session.SessionSender;

import java.util.concurrent.TimeUnit;

/**
 * Watches how long the connection stayed silent; each packet received refreshes it. A connection silent for longer
 * than a heartbeat interval and the socket timeout is closed, and made again.
 */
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
        long limit = IntervalManager.getInstance().getInterval() + TimeUnit.SECONDS.toMillis(SdkConfig.socketTimeout);
        if (SessionSender.isConnected() && System.currentTimeMillis() - lastActivity > limit) {
            ConnectionManager.getInstance().scheduleReconnect();
        }
    }
}
