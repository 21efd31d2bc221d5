/*
 * A process-wide registry of ScheduledTask objects keyed by their id. Adding, looking up and
 * removing are synchronized on the single instance, so callers on different threads share one
 * consistent map.
 */
package com.igexin.push.core.scheduler;

import java.util.HashMap;
import java.util.Map;

/** The notification tasks scheduled for later, by id. */
public final class ScheduledTaskManager {
    private static final ScheduledTaskManager INSTANCE = new ScheduledTaskManager();
    private final Map<Long, ScheduledTask> tasks = new HashMap<>();

    private ScheduledTaskManager() {
    }

    public static ScheduledTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(ScheduledTask task) {
        // A task whose id is already present replaces the earlier entry.
        tasks.put(task.getId(), task);
    }

    public synchronized ScheduledTask get(Long id) {
        return tasks.get(id);
    }

    public synchronized void remove(ScheduledTask task) {
        // Removal goes by id alone, so it drops whatever task is stored under that id.
        tasks.remove(task.getId());
    }
}
