/*
 * Creates a PhotoViewFactory tied to the given messenger and registers it in the platform view
 * registry under a decoded view-type name.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class PhotoViewRegistrar {
 public static void registerViewFactory(PlatformViewRegistry registry, BinaryMessenger messenger) {
      PhotoViewFactory factory = new PhotoViewFactory(messenger);
      registry.registerViewFactory(StringDecoder._se_v1("").intern(), factory);
   }
}
