/*
 * Runs the client's queued work items at once on the calling thread, listing each in taskQueue
 * only while it runs, and passes scheduled tasks to the alarm scheduler when one exists. Database
 * tasks get the shared database first and are refused while none is set. Each socket task runs on
 * a new daemon thread that ends with its close step. Messages read from the socket wait in a queue
 * until wake() hands them to the dispatcher, and wakeAt() sets a one-shot timer that asks the
 * connection manager to run due work.
 */
package com.igexin.base64;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.core.task.ScheduledTask;
import com.igexin.base.framework.queue.QueueItem;
import com.igexin.base.framework.queue.TaskQueue;
import com.igexin.base.util.data.model.DataEntry;
import com.igexin.net.task.AbstractTask;
import com.igexin.net.task.ConnectionManager;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.db.DbOperation;
import com.igexin.push.task.DatabaseTask;
import com.igexin.util.log.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the push client's work items in the order they come, on the caller's thread, handing database
 * tasks the push database; scheduled tasks go to the alarm scheduler the core's start made.
 */
public final class TaskExecutor {
    /**
     * Volatile so that the double-checked getInstance sees a fully built instance from another
     * thread.
     */
    private static volatile TaskExecutor instance;
    public final TaskQueue<QueueItem> taskQueue = new TaskQueue<>();
    public SQLiteDatabase database;
    private final ConcurrentLinkedQueue<DataEntry> received = new ConcurrentLinkedQueue<>();
    /**
     * A single daemon thread runs the wake timer, so a pending wake does not hold the JVM open.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "push-wake");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ScheduledFuture<?> wakeUp;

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

    /**
     * The sync and async flags reach only the scheduler; any other item runs at once here. Returns
     * false for a null item or for a database task while there is no database, and true once an
     * item has run, even if it threw.
     */
    private boolean run(QueueItem item, boolean sync, boolean async) {
        if (item == null) {
            return false;
        }
        if (item instanceof ScheduledTask && ScheduledTask.scheduler != null) {
            return ScheduledTask.scheduler.submitTaskOrRun((ScheduledTask) item, sync, async);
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
        // The item is listed in taskQueue only while it runs, so size or removeType there sees
        // only work in progress.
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
        return run(item, sync, async);
    }

    public boolean submit(QueueItem item, boolean sync, boolean async) {
        return run(item, sync, async);
    }

    public boolean execute(QueueItem item, boolean sync, boolean async) {
        return run(item, sync, async);
    }

    public boolean addTask(QueueItem item, boolean sync, boolean async) {
        return run(item, sync, async);
    }

    /** Runs a socket task on a thread of its own: its work, then its close step. */
    public boolean submit(final AbstractTask task, boolean async) {
        // Each call starts a new thread, so socket tasks do not wait for each other.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    // a task that throws has failed with the throwable's text
                    if (task.state != AbstractTask.State.CANCELLED) {
                        task.state = AbstractTask.State.FAILED;
                        task.errorMessage = e.toString();
                    }
                    task.finished = true;
                } finally {
                    // onClose sits in finally, so the close step runs after both success and
                    // failure.
                    task.onClose();
                }
            }
        }, "push-socket-" + task.getType());
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public boolean execute(AbstractTask task, boolean async) {
        return submit(task, async);
    }

    /** Keeps a message read from the socket until {@link #wake()} hands it to the push core. */
    public void submit(DataEntry entry) {
        received.offer(entry);
    }

    public void wake() {
        DataEntry entry;
        // Drains until the queue is empty, so entries queued during the drain are handed over in
        // the same call.
        while ((entry = received.poll()) != null) {
            PushMessageDispatcher.getInstance().handle((Object) entry);
        }
    }

    public void enqueue(QueueItem item) {
        taskQueue.add(item);
    }

    /** At the given time the connection manager runs the packets whose answer is due. */
    public synchronized void wakeAt(long timeMillis) {
        // Only one wake is pending at a time: a new time replaces the earlier one, and a time in
        // the past fires at once.
        cancelWake();
        wakeUp = timer.schedule(new Runnable() {
            @Override
            public void run() {
                ConnectionManager.getInstance().runDueTasks("alarm");
            }
        }, Math.max(0L, timeMillis - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    public synchronized void cancelWake() {
        if (wakeUp != null) {
            // cancel(false) lets a wake that is already running finish.
            wakeUp.cancel(false);
            wakeUp = null;
        }
    }
}
