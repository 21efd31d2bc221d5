package unnamed;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Holds the Activity the native views are shown in, and its plugin binding, while one is attached.
 */
public final class ActivityBinder {
    public static final ActivityBinder INSTANCE = new ActivityBinder();

    public Activity activity;
    public ActivityPluginBinding binding;

    private ActivityBinder() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ActivityPluginBinding getBinding() {
        return binding;
    }

    public void setBinding(ActivityPluginBinding binding) {
        this.binding = binding;
    }
}
