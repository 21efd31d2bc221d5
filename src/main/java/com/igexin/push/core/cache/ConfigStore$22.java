package com.igexin.push.core.cache;

import com.igexin.push.task.DatabaseTask;

/** Writes the last value read from the device-info manager to the config table. */
public final class ConfigStore$22 extends DatabaseTask {
    static final int KEY_DIM_VALUE = 61;
    private final ConfigStore store;
    private final String value;

    public ConfigStore$22(ConfigStore store, String value) {
        this.store = store;
        this.value = value;
    }

    @Override
    public final void execute() {
        ConfigStore.writeString(database, KEY_DIM_VALUE, value);
    }
}
