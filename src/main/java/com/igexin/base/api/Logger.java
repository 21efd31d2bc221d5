package com.igexin.base.api;

import java.io.File;
import java.io.FileWriter;

/** Writes log lines to a file while enabled. */
public final class Logger {
    private final String path;
    private volatile boolean enabled;

    private Logger(String path, boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    public void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String line) {
        if (!enabled || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (Exception e) {
            // a log line that cannot be written is dropped
        }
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
