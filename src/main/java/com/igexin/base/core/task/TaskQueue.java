package com.igexin.base.core.task;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's tasks in the order they are due; take() waits for the first one's time and sets the
 * scheduler's wake alarm to it.
 */
public final class TaskQueue<T extends ScheduledTask> {
    public final PriorityBlockingQueue<T> pending;
    /** Numbers the urgent submissions (a later one goes first). */
    public final AtomicInteger sequence = new AtomicInteger();
    /** The time the wake alarm is set to, 0 when none. */
    public final AtomicLong nextWakeTime = new AtomicLong();
    private final AlarmScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition available = lock.newCondition();

    @SuppressWarnings("unchecked")
    public TaskQueue(Comparator comparator, AlarmScheduler scheduler) {
        this.pending = new PriorityBlockingQueue<>(11, (Comparator<? super T>) comparator);
        this.scheduler = scheduler;
    }

    public boolean offer(T task) {
        lock.lock();
        try {
            pending.remove(task);
            pending.offer(task);
            if (pending.peek() == task) {
                available.signalAll();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean add(T task) {
        return offer(task);
    }

    /** Puts a task whose time changed in its new place, if it is waiting here. */
    public boolean reschedule(ScheduledTask task) {
        lock.lock();
        try {
            if (!pending.remove(task)) {
                return false;
            }
            @SuppressWarnings("unchecked") T t = (T) task;
            pending.offer(t);
            available.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean removeByClass(Class cls) {
        lock.lock();
        try {
            boolean removed = false;
            Iterator<T> it = pending.iterator();
            while (it.hasNext()) {
                T task = it.next();
                if (cls.isInstance(task)) {
                    pending.remove(task);
                    removed = true;
                }
            }
            return removed;
        } finally {
            lock.unlock();
        }
    }

    /** Waits until the first task is due and hands it out. */
    public T take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T first = pending.peek();
                if (first == null) {
                    nextWakeTime.set(0L);
                    available.await();
                    continue;
                }
                long delay = first.executeTime - System.currentTimeMillis();
                if (delay <= 0L) {
                    pending.remove(first);
                    return first;
                }
                if (nextWakeTime.getAndSet(first.executeTime) != first.executeTime && scheduler != null) {
                    scheduler.setWakeAlarm(first.executeTime);
                }
                available.await(delay, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }
}
