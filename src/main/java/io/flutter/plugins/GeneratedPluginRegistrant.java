/*
 * Attaches a fixed list of Flutter plugins to a given engine's plugin registry, in the exact order
 * they are written, logging any failure instead of stopping. One static method does all the work.
 * It first decodes a log tag once, then builds and adds 48 plugin instances one after another,
 * each inside its own try block. Some added classes come from published plugin packages and the
 * rest from the unnamed package. Names such as Pre and Post sit directly before or after a library
 * plugin in the list. No state is kept between calls, and the only input is the engine passed in.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.FifthPostPathProviderPlugin;
import unnamed.FourthPostPathProviderPlugin;
import unnamed.InitialPlugin;
import unnamed.NativeViewPlugin;
import unnamed.PaintChannelPlugin;
import unnamed.PhotoManagerFlutterPlugin;
import unnamed.PostBackgroundPlugin;
import unnamed.PostCameraPlugin;
import unnamed.PostFilePickerPlugin;
import unnamed.PostGetuiPlugin;
import unnamed.PostImagePickerPlugin;
import unnamed.PostInAppWebViewPlugin;
import unnamed.PostLocalNotificationsPlugin;
import unnamed.PostPathProviderPlugin;
import unnamed.PostSharedPreferencesPlugin;
import unnamed.PostUrlLauncherPlugin;
import unnamed.PostVideoPlayerPlugin;
import unnamed.PreCameraPlugin;
import unnamed.PreFilePickerPlugin;
import unnamed.PreImagePickerPlugin;
import unnamed.PreInAppWebViewPlugin;
import unnamed.PreLocalAuthPlugin;
import unnamed.PreUrlLauncherPlugin;
import unnamed.PreVideoPlayerPlugin;
import unnamed.SecondInitialPlugin;
import unnamed.SecondPostCameraPlugin;
import unnamed.SecondPostSharedPreferencesPlugin;
import unnamed.SharedDataPlugin;
import unnamed.SixthPostPathProviderPlugin;
import unnamed.ThirdPostCameraPlugin;
import unnamed.ThirdPostPathProviderPlugin;

/**
 * The androidx Keep annotation tells code shrinkers to keep this class and its members under their
 * names, so the class can still be found by name after shrinking.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Adds every plugin to the engine's registry in list order and returns nothing. A null engine
   * does not throw out of this method: each getPlugins() call raises a NullPointerException inside
   * its own try, so all 48 blocks log an error and the method returns normally.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is decoded and interned once and reused by every log call below. This line sits
    // outside any try block, so an exception from the decoder ends the method before a single
    // plugin is added.
    String logTag = StringDecoder._se_v1("").intern();
    // Each plugin is added on its own so that one failing plugin does not stop the others.
    try {
      // The constructor runs inside the try as well, so a plugin that throws while it is being
      // built is logged and skipped like one that fails in add. Only Exception is caught. An Error
      // such as NoClassDefFoundError or UnsatisfiedLinkError passes through, ends the method and
      // leaves all later plugins unregistered.
      flutterEngine.getPlugins().add(new InitialPlugin());
    } catch(Exception e) {
      // The message string is decoded only on this failure path, so a successful add costs no
      // decoding. Passing the exception as the third argument makes the log entry carry its stack
      // trace.
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondInitialPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreCameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The adds run strictly in source order, so this library plugin is attached after the two
      // entries before it and before the three camera-named entries that follow. Moving a line
      // changes which plugins are already attached when another one is added.
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostCameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPostCameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPostCameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreFilePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The file picker entries follow the same pattern: the entry before the library plugin is
      // attached first, and the one after it is attached last.
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostFilePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostBackgroundPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreInAppWebViewPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // If the entry before this plugin fails, the failure is only logged and this add still runs.
      // No later block checks whether an earlier one succeeded.
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostInAppWebViewPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The two OpenIM plugins are added live-alert first, then the SDK. Each is still isolated,
      // so a failure in one leaves the other registered.
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostGetuiPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Each block has the same shape. A new plugin needs its own try/catch placed at the position
      // where it must be attached; sharing one try with a neighbour would let one failure skip the
      // other.
      flutterEngine.getPlugins().add(new PreImagePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostImagePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreLocalAuthPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Some library plugins, like this one and the local auth plugin above, have no Post entry
      // after them. Entries stay paired only where the list itself pairs them.
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NativeViewPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PaintChannelPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Four path-provider-named entries come after this plugin, and a photo manager plugin sits
      // between the first and second of them. That whole sequence depends on the current line
      // order.
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostPathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoManagerFlutterPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPostPathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FourthPostPathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FifthPostPathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SixthPostPathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedDataPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The shared preferences plugin is attached after the shared data entry and before its two
      // Post entries. None of the catches rethrows, so this runs even if every earlier add failed.
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPostSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreUrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PostUrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PreVideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // The video player entries are the last group. Once the final block below finishes, the
      // method returns with no sign of which adds failed, so the error log is the only record.
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This is the final add. Plugins added to an engine that already has an activity attached
      // are normally bound to that activity right away by the embedding, so attach order matters
      // here too.
      flutterEngine.getPlugins().add(new PostVideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
  }
}
