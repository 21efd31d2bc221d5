// Stand-in for an outside Flutter plugin of the app that the generated registrant lists in this slot: attaches and does nothing.
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class PostSharedPreferencesPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
