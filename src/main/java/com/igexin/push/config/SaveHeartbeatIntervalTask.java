/*
 * A queue item that saves SdkConfig.heartbeatInterval under the key heartbeatInterval.
 */
package com.igexin.push.config;

import com.igexin.base.framework.queue.QueueItem;

/** Keeps the heartbeat interval the app set. */
public final class SaveHeartbeatIntervalTask extends QueueItem {
    private final ConfigManager manager;

    public SaveHeartbeatIntervalTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // The interval is read when the task runs, not when it is built.
        manager.saveInt("heartbeatInterval", SdkConfig.heartbeatInterval);
    }
}
