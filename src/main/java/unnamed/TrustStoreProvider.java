/*
 * Lazily builds one shared CompositeTrustManager per process, using double-checked locking on the
 * volatile instance field. The first caller's stream comes from ModuleLoader.openStoredStream,
 * with a fallback to a bundled asset when that returns null. A PrewarmTask is then started on the
 * thread-pool executor with the context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Objects;

public class TrustStoreProvider {
    public static final String TAG = "";
    public static volatile CompositeTrustManager instance;

    public static @SuppressLint({"NewApi"}) CompositeTrustManager getInstance(Context context)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        long currentTimeMillis = System.currentTimeMillis();
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());
        // Runs on every call, before the instance check, not only on first creation.
        AppContextHolder.init(context);
        if (instance == null) {
            synchronized (TrustStoreProvider.class) {
                // Rechecked under the lock so that concurrent first callers build only one
                // instance. If opening the asset or constructing the manager throws, instance
                // stays null and the next call tries again.
                if (instance == null) {
                    InputStream openStoredStream = ModuleLoader.openStoredStream(context);
                    if (openStoredStream == null) {
                        Logger3.info(TAG, StringDecoder._se_v1("").intern());
                        openStoredStream = context.getAssets().open(StringDecoder._se_v1("").intern());
                    } else {
                        Logger3.info(TAG, StringDecoder._se_v1("").intern());
                    }
                    instance = new CompositeTrustManager(openStoredStream, "");
                    new PrewarmTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
                }
            }
        }
        Logger3.debug(TAG, StringDecoder._se_v1("").intern() + (System.currentTimeMillis() - currentTimeMillis) + StringDecoder._se_v1("").intern());
        return instance;
    }
}
