/*
 * A process-wide heartbeat counter reached through the one instance Holder keeps; every method
 * locks that instance, so a reader never sees the count and the time from different heartbeats.
 */
package com.igexin.push.task;

/** Counts the heartbeats the server answered and keeps the time of the last one. */
public final class TaskManager {
    private int heartbeats;
    private long lastHeartbeat;

    private TaskManager() {
    }

    public static final class Holder {
        private static final TaskManager INSTANCE = new TaskManager();

        private Holder() {
        }

        public static TaskManager getInstance() {
            return INSTANCE;
        }
    }

    public synchronized void onHeartbeat() {
        // The time is wall-clock milliseconds, so changing the device clock shifts it; before the
        // first heartbeat it reads 0.
        heartbeats++;
        lastHeartbeat = System.currentTimeMillis();
    }

    public synchronized int getHeartbeats() {
        return heartbeats;
    }

    public synchronized long getLastHeartbeat() {
        return lastHeartbeat;
    }
}
