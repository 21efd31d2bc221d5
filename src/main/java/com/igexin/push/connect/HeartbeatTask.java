/*
 * One shared task whose run only clears the static running flag; callers schedule it with
 * scheduleNext and read running to learn whether a check timer is still set.
 */
package com.igexin.push.connect;

import com.igexin.base.core.task.ScheduledTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The timer of the next address check: {@link #running} while one is set. */
public final class HeartbeatTask extends ScheduledTask {
    public static final AtomicBoolean running = new AtomicBoolean();
    private static final HeartbeatTask INSTANCE = new HeartbeatTask();

    private HeartbeatTask() {
    }

    public static HeartbeatTask getInstance() {
        return INSTANCE;
    }

    public void scheduleNext(long delay, TimeUnit unit) {
        schedule(delay, unit);
    }

    @Override
    public void execute() {
        // Firing does nothing but this, so running reads false once the delay has passed.
        running.set(false);
    }
}
