/*
 * Defines two shared executors for background work, each naming its threads through
 * NamedThreadFactory.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池定义.
 */
public class ThreadPools {
    /**
     * Two fixed threads. Because the queue is unbounded, extra tasks wait in line instead of being
     * rejected or starting more threads, so the 10-second keep-alive has no threads above the core
     * size to apply to.
     */
    public static final ThreadPoolExecutor downloadPool =
            new ThreadPoolExecutor(2, 2,
                    10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), // Task queue
                    new NamedThreadFactory(StringDecoder._se_v1("").intern()));

    /**
     * With a core size of 0 and an unbounded queue, the queue never fills, so ThreadPoolExecutor
     * runs at most one worker, and that worker exits after 5 idle seconds.
     */
    public static final ThreadPoolExecutor cachedPool =
            new ThreadPoolExecutor(0, 2,
                    5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), // Task queue
                    new NamedThreadFactory(StringDecoder._se_v1("").intern()));

    public static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix;
        /**
         * Each factory keeps its own counter, so its first thread gets suffix 1.
         */
        private final AtomicInteger threadCounter = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            namePrefix = prefix;
        }

        public Thread newThread(Runnable runnable) {
            // The thread name is the prefix, a fixed separator and the counter value.
            return new Thread(runnable, namePrefix + StringDecoder._se_v1("").intern() + threadCounter.incrementAndGet());
        }
    }
}
