package com.igexin.push.core.cache;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.DatabaseTask;

/** Writes the time of the last upload sync to the config table. */
public final class ConfigRefreshTask extends DatabaseTask {
    private static final int KEY_LAST_SYNC_TIME = 6;
    private final ConfigStore store;

    public ConfigRefreshTask(ConfigStore store) {
        this.store = store;
    }

    @Override
    public final void execute() {
        ConfigStore.writeString(database, KEY_LAST_SYNC_TIME, String.valueOf(PushConfig.lastSyncTime));
    }
}
