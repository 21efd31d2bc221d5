package com.igexin.base.core.task;

import com.igexin.base.core.task.api.TaskEvent;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.base.core.task.api.TaskRoot;
import com.igexin.base.framework.queue.QueueItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task the alarm scheduler runs when its time comes; a periodic task that set itself a later time
 * stays in the queue after it ran.
 */
public abstract class ScheduledTask extends QueueItem implements TaskEvent {
    /** The scheduler the tasks are submitted to (set when the scheduler is made). */
    public static AlarmScheduler scheduler;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public volatile long executeTime;
    public int queueOrder;
    public final long sequenceId = SEQUENCE.incrementAndGet();
    public volatile boolean failed;
    public Exception error;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean suspended;
    public volatile boolean periodic;
    public int groupId;
    public int tag;
    public byte priority;
    public Object target;
    public TaskRoot root;
    public int listenerActions;
    public TaskListener listener;
    private volatile boolean handled;

    public ScheduledTask() {
        this(0L, (byte) 0);
    }

    public ScheduledTask(long delay, byte priority) {
        this.priority = priority;
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    /** The task's id: negative ids mark scheduled tasks among the scheduler's events (0: none of its own). */
    public int getTaskId() {
        return 0;
    }

    public void prepare() {
    }

    public void afterExecute() {
    }

    public void onException() {
    }

    public void onFailure() {
    }

    /** Whether the task runs on the worker pool instead of the dispatch thread. */
    public boolean isAsync() {
        return false;
    }

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        this.executeTime = System.currentTimeMillis() + unit.toMillis(Math.max(delay, 0L));
    }

    public final void setListener(int actions, TaskListener listener) {
        this.listenerActions = actions;
        this.listener = listener;
    }

    /** Sets the next run; a task waiting in the scheduler's queue takes its new place, any other is queued. */
    public final void schedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
        this.finished = false;
        AlarmScheduler s = scheduler;
        if (s != null && !s.taskQueue.reschedule(this)) {
            s.submitTask(this, false);
        }
    }

    /** Ends the task, unless it is periodic and has set itself a later run. */
    public void finish() {
        if (periodic && !cancelled && executeTime > System.currentTimeMillis()) {
            return;
        }
        finished = true;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public int getType() {
        return getTaskId();
    }

    @Override
    public long getConsumerId() {
        return 0L;
    }

    @Override
    public boolean isHandled() {
        return handled;
    }

    @Override
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
