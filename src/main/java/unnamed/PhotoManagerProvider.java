/*
 * Abstract entry point whose static methods delegate to PhotoManagerEngine. getInstance returns
 * the engine's instance, and the two class-synchronized initializers log and then set the engine
 * up from a context, with or without a PhotoManagerConfig. Subclasses supply getApi.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public abstract class PhotoManagerProvider {

   /**
    * Returns the shared instance.
    */
   public static PhotoManagerProvider getInstance() {
      return PhotoManagerEngine.getEngine();
   }

   /**
    * Initializes with default settings.
    */
   public static synchronized void initialize(Context context) {
      Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      PhotoManagerEngine.setUp(context);
   }

   /**
    * Initializes with the given configuration.
    */
   public static synchronized void initializeWithConfig(Context context, PhotoManagerConfig config) {
      Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      PhotoManagerEngine.setUpWithConfig(context, config);
   }

   public abstract PhotoManagerApi getApi();
}
