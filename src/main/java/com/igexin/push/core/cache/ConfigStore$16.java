/*
 * A database task that stores the given device id under config key 3, through
 * ConfigStore.writeString on the database the task runs against.
 */
package com.igexin.push.core.cache;

import com.igexin.push.task.DatabaseTask;

/** Writes a newly made device id to the config table. */
public final class ConfigStore$16 extends DatabaseTask {
    static final int KEY_DEVICE_ID = 3;
    private final ConfigStore store;
    private final String deviceId;

    public ConfigStore$16(ConfigStore store, String deviceId) {
        this.store = store;
        this.deviceId = deviceId;
    }

    @Override
    public final void execute() {
        ConfigStore.writeString(database, KEY_DEVICE_ID, deviceId);
    }
}
