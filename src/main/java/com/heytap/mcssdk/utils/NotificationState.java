/*
 * Process-wide holder of one volatile flag telling whether the default notification channel
 * exists; it starts false and changes only when a caller sets it.
 */
package com.heytap.mcssdk.utils;

/** Whether the default notification channel was made. */
public class NotificationState {
    private static final NotificationState INSTANCE = new NotificationState();

    private volatile boolean channelCreated;

    public static NotificationState getInstance() {
        return INSTANCE;
    }

    public boolean isChannelCreated() {
        return channelCreated;
    }

    public void setChannelCreated(boolean channelCreated) {
        this.channelCreated = channelCreated;
    }
}
