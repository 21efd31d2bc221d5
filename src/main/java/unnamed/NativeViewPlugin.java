/*
 * Connects a native view to a Flutter app. When attached to an engine, it builds a
 * NativeViewFactory over the engine's binary messenger and registers it in the platform view
 * registry under a fixed view-type id. Activity callbacks copy the current activity and its
 * ActivityPluginBinding into the shared ActivityBinder.INSTANCE, and both detach callbacks set
 * them back to null. During a configuration change the binder therefore holds null between
 * onDetachedFromActivityForConfigChanges and onReattachedToActivityForConfigChanges, so code that
 * reads it in that window must cope with null.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Flutter 插件入口。
 * 负责：
 * 1. 在 engine 级别注册 PlatformViewFactory
 * 2. 在 Activity 级别获取 Activity + ActivityPluginBinding
 */
public final class NativeViewPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Has no members beyond its constructors; the marker overload only delegates to the
     * no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion;

    static {
        Companion = new Companion(null);
    }

    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Preconditions.checkNotNull(activityPluginBinding, StringDecoder._se_v1("").intern());
        ActivityBinder activityBinder = ActivityBinder.INSTANCE;
        activityBinder.setActivity(activityPluginBinding.getActivity());
        activityBinder.setBinding(activityPluginBinding);
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkNotNull(flutterPluginBinding, StringDecoder._se_v1("").intern());
        PlatformViewRegistry platformViewRegistry = flutterPluginBinding.getPlatformViewRegistry();
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Preconditions.checkValueNotNull(binaryMessenger, StringDecoder._se_v1("").intern());
        NativeViewFactory platformViewFactory = new NativeViewFactory(binaryMessenger);
        // Flutter code must ask for a platform view with this same view-type id for the factory to
        // be used.
        platformViewRegistry.registerViewFactory(StringDecoder._se_v1("").intern(), platformViewFactory);
    }

    public void onDetachedFromActivity() {
        ActivityBinder activityBinder = ActivityBinder.INSTANCE;
        activityBinder.setActivity(null);
        activityBinder.setBinding(null);
    }

    public void onDetachedFromActivityForConfigChanges() {
        ActivityBinder activityBinder = ActivityBinder.INSTANCE;
        activityBinder.setActivity(null);
        activityBinder.setBinding(null);
    }

    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only checks the argument; activity state is cleared by the activity callbacks instead.
        Preconditions.checkNotNull(binding, StringDecoder._se_v1("").intern());
    }

    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Preconditions.checkNotNull(activityPluginBinding, StringDecoder._se_v1("").intern());
        ActivityBinder activityBinder = ActivityBinder.INSTANCE;
        activityBinder.setActivity(activityPluginBinding.getActivity());
        activityBinder.setBinding(activityPluginBinding);
    }
}
