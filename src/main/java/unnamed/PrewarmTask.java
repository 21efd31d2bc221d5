package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Refreshes, off the caller's thread, the trust store copy that ModuleLoader keeps, for the next TrustStoreProvider start.
 */
public class PrewarmTask extends AsyncTask<Context, Void, Void> {
    @Override
    protected Void doInBackground(Context... contexts) {
        InputStream stream = ModuleLoader.openVerifiedStream(contexts.length > 0 ? contexts[0] : null);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
