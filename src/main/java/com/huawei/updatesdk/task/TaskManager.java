/*
 * Starts request tasks on the shared download pool and keeps a separate list of AsyncTasks that
 * callers register through addTask. createTask builds a RequestTask, logs the pool's active and
 * total task counts, and then executes the task on ThreadPools.downloadPool. It does not put the
 * task into runningTasks itself.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.factory.RequestTask;
import com.huawei.updatesdk.factory.callback.RequestCallback;
import com.huawei.updatesdk.log.SdkLog;
import com.huawei.updatesdk.request.RequestBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    /**
     * CopyOnWriteArrayList lets addTask remove entries while it loops, because each loop walks a
     * snapshot of the list.
     */
    private static List<AsyncTask> runningTasks = new CopyOnWriteArrayList<>();

    public static RequestTask createTask(RequestBean request, RequestCallback callback) {
        RequestTask requestTask = new RequestTask(request, callback);
        startTask(requestTask, request);
        return requestTask;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<AsyncTask> getTasks() {
        return runningTasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }

        // Before each add, drops finished or cancelled tasks so the list does not keep growing
        // with dead entries.
        for (AsyncTask task : runningTasks) {
            if (task == null) {
                continue;
            }
            if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
                runningTasks.remove(task);
            }
        }

        // No duplicate check: adding the same task twice stores it twice.
        runningTasks.add(asyncTask);
    }

    private static void startTask(RequestTask requestTask, RequestBean request) {
        SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ThreadPools.downloadPool.getActiveCount() + StringDecoder._se_v1("").intern() + ThreadPools.downloadPool.getTaskCount());
        requestTask.executeOn(ThreadPools.downloadPool);
    }
}
