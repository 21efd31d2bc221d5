package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.igexin.push.core.activity.ActivityTask;
import com.igexin.push.core.activity.ActivityTaskRegistry;

/** The client's own Activity: runs the registered task whose id the starting Intent carries, then finishes. */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            // the registry puts the id under its own key: the one Long extra of the Intent
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Long) {
                    ActivityTask task = ActivityTaskRegistry.getInstance().getTask((Long) value);
                    if (task != null) {
                        ActivityTaskRegistry.getInstance().removeTask(task);
                        task.run(this);
                    }
                }
            }
        }
        finish();
    }
}
