/*
 * Collects event lines in one process-wide list, with each call synchronized. records() hands out
 * a copy, so callers can iterate over it while new events arrive.
 */
package com.igexin.base.util.log.record;

import java.util.ArrayList;
import java.util.List;

/** Records events of the push client for the report. */
public final class LogRecorder {
    private static final LogRecorder INSTANCE = new LogRecorder();
    private final List<String> records = new ArrayList<>();

    private LogRecorder() {
    }

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String event) {
        records.add(event);
    }

    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }
}
