package unnamed;

import android.content.Context;

/**
 * What the photo manager engine offers to its users: its context and settings.
 */
public class PhotoManagerApi {
    public final Context context;
    public final PhotoManagerConfig config;

    public PhotoManagerApi(Context context, PhotoManagerConfig config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public PhotoManagerConfig getConfig() {
        return config;
    }
}
