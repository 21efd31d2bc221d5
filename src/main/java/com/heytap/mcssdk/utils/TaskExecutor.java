package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the client's work off the caller's thread, one task after the other. */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** The executor, for a caller that waits until the tasks handed on so far have run. */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
