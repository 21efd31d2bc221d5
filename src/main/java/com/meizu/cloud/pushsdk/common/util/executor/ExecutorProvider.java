/*
 * Holds one process-wide pool of two scheduled threads, which the push tasks share.
 */
package com.meizu.cloud.pushsdk.common.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The client's shared scheduled executor. */
public class ExecutorProvider {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    /**
     * Typed as Executor, so callers that need scheduling cast it back, as PushManager does.
     */
    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
