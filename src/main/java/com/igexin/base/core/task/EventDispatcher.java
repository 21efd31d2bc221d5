package com.igexin.base.core.task;

import com.igexin.base.core.task.api.TaskEvent;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the events (failed tasks, triggers) the scheduler hands to its consumers. While paused it hands
 * out only events that are not scheduled tasks (the triggers), so a resume can come through.
 */
public final class EventDispatcher {
    private final ConcurrentLinkedQueue<TaskEvent> events = new ConcurrentLinkedQueue<>();
    private volatile boolean paused;

    public void dispatch(TaskEvent event) {
        if (event != null) {
            events.offer(event);
        }
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public TaskEvent poll() {
        if (!paused) {
            return events.poll();
        }
        Iterator<TaskEvent> it = events.iterator();
        while (it.hasNext()) {
            TaskEvent event = it.next();
            if (!(event instanceof ScheduledTask)) {
                it.remove();
                return event;
            }
        }
        return null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
