package com.igexin.base.api;

import com.igexin.base.log.BufferedLogger;

/** The push client's file logger: lines go to a {@link BufferedLogger}, which its flush scheduler writes to the path. */
public final class Logger {
    private final BufferedLogger logger = new BufferedLogger();

    private Logger(String path, boolean enabled) {
        logger.filePath = path;
        logger.enableLog(enabled);
    }

    public void enableLog(boolean enabled) {
        logger.enableLog(enabled);
    }

    public void log(String line) {
        logger.log(line);
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            return new Logger(path, enabled);
        }
    }
}
