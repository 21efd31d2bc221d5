/*
 * Keeps a process-wide map from task id to ActivityTask, so that PushActivity, started with the id
 * as an intent extra, can find a task through getTask and drop it through removeTask. The single
 * instance is created on first getInstance call.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class ActivityTaskRegistry {

    /**
     * Keyed by getId, so a second task with the same id replaces the first.
     */
    private Map<Long, ActivityTask> tasks = new HashMap<>();

    private static ActivityTaskRegistry instance;

    private ActivityTaskRegistry() {
    }

    public static ActivityTaskRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityTaskRegistry();
        }
        return instance;
    }

    private void launchActivity(ActivityTask task) {
        if (task == null) return;
        // The task is stored before the activity starts, so the id in the intent can already be
        // looked up.
        tasks.put(task.getId(), task);

        Intent intent = new Intent(PushConfig.context, PushActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), task.getId());

        // Android requires this flag when starting an activity from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PushConfig.context.startActivity(intent);
    }

    private void cancelTask(ActivityTask task) {
        if (task == null) return;
        removeTask(task);
    }

    private void registerTask(ActivityTask task) {
        if (task == null) return;
        tasks.put(task.getId(), task);
    }

    public final ActivityTask getTask(Long id) {
        return tasks.get(id);
    }

    public final void removeTask(ActivityTask task) {
        if (task == null) return;
        tasks.remove(task.getId());
    }
}
