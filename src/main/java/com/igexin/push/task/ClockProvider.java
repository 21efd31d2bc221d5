package com.igexin.push.task;

import android.os.SystemClock;

/** The clock the connection's timing reads: time since boot, taken again when the network changes. */
public final class ClockProvider {
    private ClockProvider() {
    }

    public static final class Clock {
        private static final Clock INSTANCE = new Clock();
        public final Timer timer = new Timer();

        private Clock() {
        }

        public static Clock getInstance() {
            return INSTANCE;
        }

        public void refresh() {
            timer.base = SystemClock.elapsedRealtime();
        }
    }

    public static final class Timer {
        private long base = SystemClock.elapsedRealtime();

        /** Milliseconds since the clock was last taken. */
        public long now() {
            return SystemClock.elapsedRealtime() - base;
        }
    }
}
