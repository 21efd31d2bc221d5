/*
 * Builds cached and single-thread executors whose threads come from a factory that names them
 * after a given prefix and marks them as daemons.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a name.
 */
public class ExecutorsUtils {
    public static ExecutorService newCachedThreadPool(final String name) {
        return Executors.newCachedThreadPool(namedFactory(name));
    }

    public static ExecutorService newSingleThreadExecutor(final String name) {
        return Executors.newSingleThreadExecutor(namedFactory(name));
    }

    public static ThreadFactory namedFactory(final String name) {
        // The counter is per factory, so one pool's threads are numbered from 1: with the name
        // "grs-report" they are "grs-report-1", "grs-report-2" and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                // As daemon threads, pool workers do not keep the JVM running at exit.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
