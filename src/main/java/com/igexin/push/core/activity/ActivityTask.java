package com.igexin.push.core.activity;

import android.app.Activity;

/** Work a push action does in the client's own Activity, found by its id. */
public abstract class ActivityTask {
    private final Long id;

    protected ActivityTask(long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public abstract void run(Activity activity);
}
