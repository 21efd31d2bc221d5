/*
 * A queue item that saves SdkConfig.socketTimeout under the key socketTimeout.
 */
package com.igexin.push.config;

import com.igexin.base.framework.queue.QueueItem;

/** Keeps the socket timeout the app set. */
public final class SaveSocketTimeoutTask extends QueueItem {
    private final ConfigManager manager;

    public SaveSocketTimeoutTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // The timeout is read when the task runs, not when it is built.
        manager.saveInt("socketTimeout", SdkConfig.socketTimeout);
    }
}
