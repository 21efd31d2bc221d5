package com.igexin.push.timer;

/** Keeps the core alive while keep-alive is on: started on the system's tick. */
public final class GuardTimer {
    private static final GuardTimer INSTANCE = new GuardTimer();
    private volatile boolean started;

    private GuardTimer() {
    }

    public static GuardTimer getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
