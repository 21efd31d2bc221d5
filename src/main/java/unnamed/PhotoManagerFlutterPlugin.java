/*
 * Connects a photo_manager PhotoManagerPlugin to the Flutter engine and activity lifecycles. On
 * engine attach it builds the plugin from the application context, the binary messenger and one
 * shared PermissionRequestHandler, then sets the plugin as the handler of a new MethodChannel.
 * Activity attach and reattach both go through attachActivity, which removes listeners from any
 * previous binding, calls plugin.f with the activity, and registers a permission-result listener
 * plus the listener returned by plugin.g(). A full activity detach reverses this, while a detach
 * for configuration changes only calls plugin.f(null).
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.core.PhotoManagerPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class PhotoManagerFlutterPlugin implements FlutterPlugin, ActivityAware {

   public static final Companion companion = new Companion(null);
   /**
    * One instance for the object's lifetime: it is passed to the PhotoManagerPlugin and captured
    * by every permission listener the companion creates.
    */
   public final PermissionRequestHandler permissionsHandler;
   /**
    * Kept so removeActivityListeners can remove the exact instance that was added. A new listener
    * replaces it on each attach.
    */
   public PluginRegistry.RequestPermissionsResultListener permissionListener;
   public PhotoManagerPlugin plugin;
   /**
    * The current activity binding, used to unregister listeners before a new binding replaces it
    * and on full detach. It is null while no activity is attached.
    */
   public ActivityPluginBinding activityBinding;

   public PhotoManagerFlutterPlugin() {
      this.permissionsHandler = new PermissionRequestHandler();
   }
   public final void attachActivity(ActivityPluginBinding binding) {
      ActivityPluginBinding activityBinding = this.activityBinding;
      // Listeners on the old binding are removed first, so a reattach leaves no earlier permission
      // listener registered there.
      if (activityBinding != null) {
         this.removeActivityListeners(activityBinding);
      }

      this.activityBinding = binding;
      PhotoManagerPlugin currentPlugin = this.plugin;
      if (currentPlugin != null) {
         // This is skipped while the engine has not attached yet (plugin is null). In that case
         // addActivityListeners also skips the activity-result listener.
         currentPlugin.f(binding.getActivity());
      }

      this.addActivityListeners(binding);
   }
   /**
    * Builds a fresh permission listener on each call and overwrites the stored one. Any earlier
    * listener must therefore be removed before this runs, which attachActivity does.
    */
   public final void addActivityListeners(ActivityPluginBinding binding) {
      PluginRegistry.RequestPermissionsResultListener listener = companion.createPermissionListener(this.permissionsHandler);
      this.permissionListener = listener;
      binding.addRequestPermissionsResultListener(listener);
      PhotoManagerPlugin currentPlugin = this.plugin;
      if (currentPlugin != null) {
         binding.addActivityResultListener(currentPlugin.g());
      }

   }
   /**
    * Removal works by instance, so it matches only the objects that were registered earlier. With
    * no stored listener or no plugin, that step is skipped.
    */
   public final void removeActivityListeners(ActivityPluginBinding binding) {
      PluginRegistry.RequestPermissionsResultListener listener = this.permissionListener;
      if (listener != null) {
         binding.removeRequestPermissionsResultListener(listener);
      }

      PhotoManagerPlugin currentPlugin = this.plugin;
      if (currentPlugin != null) {
         binding.removeActivityResultListener(currentPlugin.g());
      }

   }
   @Override
   public void onAttachedToActivity(ActivityPluginBinding binding) {
      Preconditions2.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());
      this.attachActivity(binding);
   }
   @Override
   public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
      Preconditions2.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());
      Object pluginCompanion = PhotoManagerPlugin.h;
      Context applicationContext = binding.getApplicationContext();
      Preconditions2.checkNotNullValue(applicationContext, StringDecoder._se_v1("").intern());
      BinaryMessenger messenger = binding.getBinaryMessenger();
      String messengerName = StringDecoder._se_v1("").intern();
      Preconditions2.checkNotNullValue(messenger, messengerName);
      // The plugin is built from the same permissionsHandler that the activity listeners forward
      // to, so permission results reach the handler this plugin holds.
      PhotoManagerPlugin newPlugin = new PhotoManagerPlugin(applicationContext, messenger, null, this.permissionsHandler);
      messenger = binding.getBinaryMessenger();
      Preconditions2.checkNotNullValue(messenger, messengerName);
      // Registering a channel makes the new plugin its call handler before the plugin is stored in
      // this.plugin. A second engine attach registers another channel and replaces the field.
      companion.registerChannel(newPlugin, messenger);
      this.plugin = newPlugin;
   }
   @Override
   public void onDetachedFromActivity() {
      // Full detach: unregister the listeners, call plugin.f(null), then drop the binding so a
      // later attach has nothing old left to remove.
      ActivityPluginBinding currentBinding = this.activityBinding;
      if (currentBinding != null) {
         this.removeActivityListeners(currentBinding);
      }

      PhotoManagerPlugin currentPlugin = this.plugin;
      if (currentPlugin != null) {
         currentPlugin.f(null);
      }

      this.activityBinding = null;
   }
   @Override
   public void onDetachedFromActivityForConfigChanges() {
      // Unlike a full detach, the listeners and activityBinding are kept. The reattach that
      // follows removes them from the kept binding inside attachActivity before adding new ones.
      PhotoManagerPlugin currentPlugin = this.plugin;
      if (currentPlugin != null) {
         currentPlugin.f(null);
      }

   }
   @Override
   public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
      Preconditions2.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());
      // Only the plugin reference is dropped. Later activity callbacks then skip every
      // plugin-specific step.
      this.plugin = null;
   }
   @Override
   public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      Preconditions2.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());
      this.attachActivity(binding);
   }

   /**
    * Stateless helpers reached through the static companion field. The ConstructorMarker overload
    * only delegates, so that field can be created with null.
    */
   public static final class Companion {
      public Companion(){}

      public Companion(ConstructorMarker marker) {
         this();
      }

      // Forwards the permission result to the handler without consuming it.
      public static final boolean onRequestPermissionsResult(PermissionRequestHandler permissionsHandler, int requestCode, String[] permissions, int[] grantResults) {
         // A null handler, permissions array or grantResults array fails these checks before the
         // handler sees the result.
         Preconditions2.checkNotNullParameter(permissionsHandler, StringDecoder._se_v1("").intern());
         Preconditions2.checkNotNullParameter(permissions, StringDecoder._se_v1("").intern());
         Preconditions2.checkNotNullParameter(grantResults, StringDecoder._se_v1("").intern());
         permissionsHandler.handleResult(requestCode, permissions, grantResults);
         return false;
      }

      public final PluginRegistry.RequestPermissionsResultListener createPermissionListener(PermissionRequestHandler permissionsHandler) {
         Preconditions2.checkNotNullParameter(permissionsHandler, StringDecoder._se_v1("").intern());
         // The lambda captures the handler it is given, so each listener created here forwards to
         // that same handler instance.
         return (requestCode, permissions, grantResults) -> onRequestPermissionsResult(permissionsHandler, requestCode, permissions, grantResults);
      }

      public final void registerChannel(PhotoManagerPlugin plugin, BinaryMessenger messenger) {
         Preconditions2.checkNotNullParameter(plugin, StringDecoder._se_v1("").intern());
         Preconditions2.checkNotNullParameter(messenger, StringDecoder._se_v1("").intern());
         // A new MethodChannel on the messenger under a decoded channel name. Setting the plugin
         // as its handler sends every call on that channel to the plugin.
         MethodChannel channel = new MethodChannel(messenger, StringDecoder._se_v1("").intern());
         channel.setMethodCallHandler(plugin);
      }
   }
}
