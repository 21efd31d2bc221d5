package com.igexin.push.task.lifecycle;

import com.igexin.base.framework.queue.QueueItem;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;

/** Marks the push service stopped and drops the connection. */
public final class StopTask extends QueueItem {
    @Override
    public void execute() {
        PushConfig.serviceStarted = false;
        SessionManager.instance.sessionSender.disconnect();
    }
}
