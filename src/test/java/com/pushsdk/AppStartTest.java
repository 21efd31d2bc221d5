/*
 * Robolectric tests of how plugins get registered at app start. One launches MainActivity through
 * its lifecycle and checks that the engine holds 48 plugins, with CameraPlugin at index 3. The
 * other runs the generated registrant against an engine whose registry throws for CameraPlugin,
 * and checks that the other 47 still register and that the exception shows up in the log.
 */
package com.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.camera.CameraPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.PostCameraPlugin;
import unnamed.PreCameraPlugin;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  /** Launches the app as Android does and prints what the engine registered (the README's start command). */
  @Test
  public void launcherActivityRegistersEveryPluginOfTheRegistrant() {
    // setup() drives the activity through creation and resume, so all start-up registration has
    // run before the engine is read.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.getApplication() instanceof App);
    // Copied into a list so the plugins can be checked by position as well as counted.
    List<FlutterPlugin> plugins = new ArrayList<>(activity.getFlutterEngine().getPlugins().getAll());
    for (FlutterPlugin plugin : plugins) {
      System.out.println("registered: " + plugin.getClass().getName());
    }
    assertEquals(48, plugins.size());
    // This ties the test to registration order: CameraPlugin must be the fourth plugin added.
    assertSame(CameraPlugin.class, plugins.get(3).getClass());
    assertEquals(activity.getString(R.string.system_default_channel), "System default channel");
    // degenerate: on a fresh install the gtc core's start looks up a database by a hidden name ("") and throws
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "gtc start".equals(l.msg) && l.throwable != null));
  }

  @Test
  public void pluginThatThrowsDoesNotStopTheOthers() {
    Application app = RuntimeEnvironment.getApplication();
    FlutterEngine engine = new FlutterEngine(app);
    // This registry fails only for CameraPlugin, so the registrant's handling of one throwing add
    // can be observed.
    PluginRegistry failing = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(app, null, null)) {
      @Override
      public void add(FlutterPlugin plugin) {
        if (plugin instanceof CameraPlugin) {
          throw new IllegalStateException("camera failed");
        }
        super.add(plugin);
      }
    };
    // Overriding getPlugins makes the registrant add to the failing registry rather than the
    // engine's own.
    FlutterEngine throwing = new FlutterEngine(app) {
      @Override
      public PluginRegistry getPlugins() {
        return failing;
      }
    };
    GeneratedPluginRegistrant.registerWith(throwing);
    // 48 minus the rejected CameraPlugin gives 47, which shows the registrant kept going after the
    // exception.
    assertEquals(47, failing.getAll().size());
    assertFalse(failing.has(CameraPlugin.class));
    assertTrue(failing.has(PreCameraPlugin.class) && failing.has(PostCameraPlugin.class));
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof IllegalStateException));
    // The plain engine was never passed to the registrant, so its registry must stay empty.
    assertTrue(engine.getPlugins().getAll().isEmpty());
  }
}
