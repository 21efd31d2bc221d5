package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** When the client tries to connect again: the wait grows after each loss, and is reset once logged in. */
public final class ConnectionPolicy {
    private static final long FIRST_DELAY = 1000L;
    private static final long MAX_DELAY = 1200000L;
    private int failures;
    private long nextDelay;

    public void reset() {
        failures = 0;
        nextDelay = 0;
    }

    public void onDisconnected() {
        failures++;
    }

    /** Works out the wait before the next try and keeps it as the reconnect interval. */
    public long scheduleNext() {
        nextDelay = failures <= 0 ? FIRST_DELAY : Math.min(MAX_DELAY, FIRST_DELAY << Math.min(failures, 20));
        PushConfig.reconnectInterval = nextDelay;
        return nextDelay;
    }

    public int getFailures() {
        return failures;
    }
}
