/*
 * Runs tasks one after another, either at once or after a delay, on a single background looper
 * thread. The thread starts when the class loads, and all callers share the one instance.
 */
package com.getui.gtc.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 后台任务队列：在一条 HandlerThread 上依次（可延时）执行任务
 */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final HandlerThread thread;
    private final Handler handler;

    private ScheduleQueue() {
        thread = new HandlerThread("gtc-schedule");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        // Tasks run in the order they were posted, so a slow task holds up every later one.
        handler.post(task);
    }

    public void addSchedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public HandlerThread getThread() {
        return thread;
    }
}
