/*
 * Collects a name format and a priority through chained setters. build captures both at that
 * moment into a factory that takes each thread from the default factory, then renames it and sets
 * its priority, so setters called after build do not affect factories already built.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a thread factory that names its threads (a "%d" in the format takes the count) and sets their priority. */
public class NamedThreadFactory {
    private String nameFormat;
    private Integer priority;

    public NamedThreadFactory setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public NamedThreadFactory setName(String name) {
        return setNameFormat(name);
    }

    public NamedThreadFactory setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final Integer threadPriority = priority;
        // Each built factory gets its own counter starting at 0, so its threads take the %d values
        // 0, 1, 2 in creation order.
        final AtomicInteger count = new AtomicInteger();
        final ThreadFactory base = Executors.defaultThreadFactory();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = base.newThread(runnable);
                // A null or empty format keeps the default thread name; a format without %d gives
                // every thread the same name.
                if (format != null && !format.isEmpty()) {
                    thread.setName(format.contains("%d") ? String.format(format, count.getAndIncrement()) : format);
                }
                // With no priority set, the thread keeps the default factory's priority.
                if (threadPriority != null) {
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
