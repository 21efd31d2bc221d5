/*
 * Keeps one process-wide engine that wraps the application context and its settings in a
 * PhotoManagerApi. getEngine returns null until a setUp call, and later setUp calls keep the first
 * engine and its settings.
 */
package unnamed;

import android.content.Context;

/**
 * The one engine behind PhotoManagerProvider; set up once by initialize, null before.
 */
public final class PhotoManagerEngine extends PhotoManagerProvider {
    public static volatile PhotoManagerEngine engine;
    public final PhotoManagerApi api;

    private PhotoManagerEngine(Context context, PhotoManagerConfig config) {
        // Only the application context is kept, not the context the caller passed.
        this.api = new PhotoManagerApi(context.getApplicationContext(), config);
    }

    public static PhotoManagerEngine getEngine() {
        return engine;
    }

    public static void setUp(Context context) {
        setUpWithConfig(context, new PhotoManagerConfig());
    }

    public static void setUpWithConfig(Context context, PhotoManagerConfig config) {
        // A second call, even with different settings, leaves the first engine in place.
        if (engine == null) {
            engine = new PhotoManagerEngine(context, config);
        }
    }

    @Override
    public PhotoManagerApi getApi() {
        return api;
    }
}
