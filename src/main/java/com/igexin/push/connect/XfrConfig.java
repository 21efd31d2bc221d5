package com.igexin.push.connect;

/** Settings of the server address check: how long a checked list stays good, and the managers' modes. */
public final class XfrConfig {
    /** How long a checked address list is used before it is checked again (ms). */
    public static long interval = 3600000L;

    private XfrConfig() {
    }

    public static final class Mode {
        public static final int NORMAL = 0;
        public static final int PRIMARY = 1;

        private Mode() {
        }
    }
}
