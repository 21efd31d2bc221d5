package com.igexin.base64;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.framework.queue.QueueItem;
import com.igexin.base.framework.queue.TaskQueue;
import com.igexin.push.db.DbOperation;
import com.igexin.push.task.DatabaseTask;
import com.igexin.util.log.LogUtil;

/**
 * Runs the push client's work items in the order they come, on the caller's thread, handing database
 * tasks the push database.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;
    public final TaskQueue<QueueItem> taskQueue = new TaskQueue<>();
    public SQLiteDatabase database;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private boolean run(QueueItem item) {
        if (item == null) {
            return false;
        }
        if (item instanceof DatabaseTask) {
            if (database == null) {
                return false;
            }
            ((DatabaseTask) item).database = database;
            if (item instanceof DbOperation) {
                ((DbOperation) item).db = database;
            }
        }
        taskQueue.add(item);
        try {
            item.execute();
        } catch (Throwable e) {
            LogUtil.log("task " + item.getClass().getName() + " failed: " + e);
        } finally {
            taskQueue.remove(item);
        }
        return true;
    }

    public boolean submitTaskOrRun(QueueItem item, boolean sync, boolean async) {
        return run(item);
    }

    public boolean submit(QueueItem item, boolean sync, boolean async) {
        return run(item);
    }

    public boolean execute(QueueItem item, boolean sync, boolean async) {
        return run(item);
    }

    public boolean addTask(QueueItem item, boolean sync, boolean async) {
        return run(item);
    }
}
