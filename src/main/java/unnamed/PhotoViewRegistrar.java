package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class PhotoViewRegistrar {
 public static void registerViewFactory(PlatformViewRegistry polyfillPlatformViewRegistry, BinaryMessenger messenger) {
      PhotoViewFactory factory = new PhotoViewFactory(messenger);
      polyfillPlatformViewRegistry.registerViewFactory(StringDecoder._se_v1("").intern(), factory);
   }
}
