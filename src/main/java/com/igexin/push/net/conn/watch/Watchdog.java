package com.igexin.push.net.conn.watch;

/** Watches the connection while the background tasks are on. */
public final class Watchdog {
    private static final Watchdog INSTANCE = new Watchdog();
    private volatile boolean started;

    private Watchdog() {
    }

    public static Watchdog getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
