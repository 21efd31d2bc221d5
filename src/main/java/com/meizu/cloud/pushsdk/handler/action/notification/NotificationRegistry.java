package com.meizu.cloud.pushsdk.handler.action.notification;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the notifications the client has shown and not yet cancelled. */
public class NotificationRegistry {
    private final Set<Integer> ids = new LinkedHashSet<>();

    public synchronized void register(int id) {
        ids.add(id);
    }

    public synchronized void cancelNotification(int id) {
        ids.remove(id);
    }

    public synchronized Set<Integer> getIds() {
        return new LinkedHashSet<>(ids);
    }
}
