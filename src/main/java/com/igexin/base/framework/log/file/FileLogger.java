package com.igexin.base.framework.log.file;

import com.igexin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** The push client's record of failed sends: kept lines, handed to the log when flushed. */
public final class FileLogger {
    private static final FileLogger INSTANCE = new FileLogger();
    private final List<String> lines = new ArrayList<>();

    private FileLogger() {
    }

    public static FileLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void write(String line) {
        lines.add(line);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public synchronized void flush() {
        for (String line : lines) {
            LogUtil.log(line);
        }
        lines.clear();
    }
}
