package com.igexin.push.core.cache;

import com.igexin.push.core.PushConfig;
import com.igexin.push.task.DatabaseTask;

/** Writes the time the core may start again (set by the delay action) to the config table. */
public final class NextStartTimeTask extends DatabaseTask {
    static final int KEY_NEXT_START_CORE_TIME = 45;
    private final ConfigStore store;

    public NextStartTimeTask(ConfigStore store) {
        this.store = store;
    }

    @Override
    public final void execute() {
        ConfigStore.writeString(database, KEY_NEXT_START_CORE_TIME, String.valueOf(PushConfig.nextStartCoreTime));
    }
}
