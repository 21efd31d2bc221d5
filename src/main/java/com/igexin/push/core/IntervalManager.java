package com.igexin.push.core;

import com.igexin.push.config.SdkConfig;

import java.util.concurrent.TimeUnit;

/** The wait between the client's connection checks: the heartbeat interval the server set. */
public final class IntervalManager {
    private static final IntervalManager INSTANCE = new IntervalManager();

    private IntervalManager() {
    }

    public static IntervalManager getInstance() {
        return INSTANCE;
    }

    /** @return the interval in milliseconds */
    public long getInterval() {
        return TimeUnit.SECONDS.toMillis(SdkConfig.heartbeatInterval);
    }
}
