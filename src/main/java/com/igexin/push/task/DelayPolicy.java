package com.igexin.push.task;

/** Which provider gives the wait between the client's checks, and whether it is in use. */
public final class DelayPolicy {
    public boolean enabled;
    public DelayProvider delayProvider;

    private DelayPolicy() {
    }

    public static final class Holder {
        private static final DelayPolicy INSTANCE = new DelayPolicy();

        private Holder() {
        }

        public static DelayPolicy getInstance() {
            return INSTANCE;
        }
    }
}
