/*
 * Holds one shared Settings object whose enabled flag starts false until set.
 */
package com.igexin.push.config;

/** Settings of the push client's background tasks. */
public final class TaskRegistry {
    private TaskRegistry() {
    }

    public static final class Settings {
        private static final Settings INSTANCE = new Settings();
        public boolean enabled;

        private Settings() {
        }

        public static Settings getInstance() {
            return INSTANCE;
        }
    }
}
