/*
 * Robolectric tests that drive the app's Flutter plugins from the Dart side. Each test builds a
 * FlutterEngine, a MainActivity that owns one, or a bare DartMessenger, and sends method calls
 * with sendFromDart. Answers are collected in a Reply, and what native code sends back to Dart is
 * captured by handlers installed with setDartHandler. Event-channel tests send "listen" and
 * "cancel" to start and stop a stream. SharedDataPlugin keeps its instances in a static list, so
 * setUp empties that list before every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fluttercandies.photo_manager.core.PhotoManagerPlugin;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.pushsdk.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The app's own Flutter plugins, driven as the engine stand-in drives them. All channel names and view ids are "" (hidden). */
@RunWith(RobolectricTestRunner.class)
public class NzFlutterPluginsTest {
    /** What a method call got back. */
    static final class Reply implements MethodChannel.Result {
        /**
         * Each success result is appended in arrival order, so index 0 is the first answer. A null
         * result becomes a null entry, which the shared-data test relies on.
         */
        final List<Object> values = new ArrayList<>();
        /**
         * This is a count rather than a flag, so one Reply can be reused across several calls and
         * checked after each one (first 1, then 2 in the paint test).
         */
        int notImplemented;
        /**
         * Only the error code is kept; the message and details are dropped, and a later error
         * overwrites an earlier one.
         */
        String error;

        public void success(Object result) {
            values.add(result);
        }

        public void error(String code, String message, Object details) {
            error = code;
        }

        public void notImplemented() {
            notImplemented++;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The instance list is static and outlives the engines of earlier tests. Without this the
        // final size check in the broadcast test would also count plugins left behind by other
        // tests.
        SharedDataPlugin.instances.clear();
    }

    @Test
    public void nativeViewPluginRegistersItsViewAndFollowsTheActivity() {
        // setup() runs create, start and resume, so the activity's engine exists with its plugins
        // attached before the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getFlutterEngine().getPlugins().has(NativeViewPlugin.class));
        PlatformViewRegistry registry = activity.getFlutterEngine().getPlatformViewRegistry();
        assertTrue(registry.getFactory("") instanceof NativeViewFactory);
        // While the activity is attached, the ActivityBinder singleton hands out the very activity
        // the controller built.
        assertSame(activity, ActivityBinder.INSTANCE.getActivity());
        // Tearing the activity down must clear both the activity and the binding, so later users
        // of the binder see null instead of a destroyed activity.
        controller.pause().stop().destroy();
        assertNull(ActivityBinder.INSTANCE.getActivity());
        assertNull(ActivityBinder.INSTANCE.getBinding());
    }

    @Test
    public void photoManagerPermissionRequestIsAnsweredThroughTheActivityBinding() {
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new PhotoManagerFlutterPlugin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin only gets the ActivityPluginBinding it needs for permission results once the
        // engine is attached to an activity.
        engine.getPlugins().attachToActivity(activity);
        ActivityPluginBinding binding = engine.getPlugins().getActivityPluginBinding();
        Reply reply = new Reply();
        // The call starts a permission prompt and gets no reply yet. It is answered only when the
        // results reach the binding.
        engine.getDartExecutor().sendFromDart("", new MethodCall("requestPermissionExtend", null), reply);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // The plugin's listener forwards to the handler and does not consume the result.
        assertFalse(binding.onRequestPermissionsResult(PhotoManagerPlugin.REQUEST_CODE, asked, new int[]{0, -1}));
        // The grant results {0, -1} are PERMISSION_GRANTED and PERMISSION_DENIED. With one of the
        // two refused, the pending call is answered once with DENIED.
        assertEquals(Collections.singletonList(PhotoManagerPlugin.DENIED), reply.values);
        engine.getPlugins().detachFromActivity();
        // After detaching, results delivered to the old binding no longer reach the plugin, so the
        // reply keeps its single value.
        binding.onRequestPermissionsResult(PhotoManagerPlugin.REQUEST_CODE, asked, new int[]{0, 0});
        assertEquals(1, reply.values.size());
        Reply noActivity = new Reply();
        // With no activity attached, a new request fails at once with the error code NO_ACTIVITY.
        engine.getDartExecutor().sendFromDart("", new MethodCall("requestPermissionExtend", null), noActivity);
        assertEquals("NO_ACTIVITY", noActivity.error);
    }

    @Test
    public void paintChannelMeasuresEachTextOfTheList() {
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new PaintChannelPlugin());
        DartMessenger dart = engine.getDartExecutor();
        Reply reply = new Reply();
        // The arguments map holds the list of texts under key "". The answer is a list with one
        // width per text, in the same order.
        dart.sendFromDart("", new MethodCall("", Collections.singletonMap("", Arrays.asList("a", "abc"))), reply);
        List<?> widths = (List<?>) reply.values.get(0);
        assertEquals(2, widths.size());
        // "abc" must measure wider than "a", which shows each width comes from its own text.
        assertTrue((Double) widths.get(1) > (Double) widths.get(0));
        // A map without the key is answered with a null success, not an error.
        dart.sendFromDart("", new MethodCall("", Collections.emptyMap()), reply);
        assertNull(reply.values.get(1));
        dart.sendFromDart("", new MethodCall("x", null), reply);
        assertEquals(1, reply.notImplemented);
        // Once the engine is destroyed, the messenger kept in dart still answers, but any call,
        // even with the handled method "", ends as notImplemented.
        engine.destroy();
        dart.sendFromDart("", new MethodCall("", null), reply);
        assertEquals(2, reply.notImplemented);
    }

    @Test
    public void sharedDataSetOnOneEngineIsBroadcastToEveryEngine() {
        // In the running app SharedDataPlugin is the last to take channel "", so it is the one Dart reaches.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine second = new FlutterEngine(app);
        // This second engine gets its own SharedDataPlugin, so the static list holds the
        // activity's plugin and this one.
        second.getPlugins().add(new SharedDataPlugin());
        List<MethodCall> first = new ArrayList<>();
        List<MethodCall> other = new ArrayList<>();
        // These handlers stand for the Dart side of each engine and record every call that native
        // code sends to it.
        activity.getFlutterEngine().getDartExecutor().setDartHandler("", (m, r) -> first.add((MethodCall) m));
        second.getDartExecutor().setDartHandler("", (m, r) -> other.add((MethodCall) m));
        Map<String, Object> data = Collections.singletonMap("user", "ann");
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor()
                .sendFromDart("", new MethodCall("", Arrays.asList(data, "ignored")), reply);
        assertEquals(Collections.singletonList(null), reply.values);
        assertSame(data, SharedDataPlugin.sharedArguments);
        // The sending engine gets the broadcast too. Every engine receives exactly one call whose
        // arguments are a one-element list holding the same map.
        assertEquals(1, first.size());
        assertEquals(Collections.singletonList(data), other.get(0).arguments);
        // Degenerate: the read method is "" as well, so a read call stores again instead of answering the map.
        // A call with map arguments (meant for PaintChannelPlugin) fails in SharedDataPlugin: the caller gets an error.
        Reply failed = new Reply();
        activity.getFlutterEngine().getDartExecutor().sendFromDart("", new MethodCall("", data), failed);
        assertEquals("error", failed.error);
        second.destroy();
        // Destroying an engine removes its plugin from the static list, leaving only the
        // activity's plugin.
        assertEquals(1, SharedDataPlugin.instances.size());
    }

    @Test
    public void photoViewRegistrarAndProvider() {
        PlatformViewRegistry registry = new PlatformViewRegistry();
        // The registrar puts a PhotoViewFactory under view type "" in the given registry.
        PhotoViewRegistrar.registerViewFactory(registry, new DartMessenger());
        assertTrue(registry.getFactory("") instanceof PhotoViewFactory);
        PhotoManagerProvider.initialize(app);
        PhotoManagerProvider.initializeWithConfig(app, new PhotoManagerConfig());
        // After initialize and then initializeWithConfig, the provider's API holds the application
        // as its context.
        assertSame(app, PhotoManagerProvider.getInstance().getApi().getContext());
    }

    @Test
    public void sensorStreamSendsValuesAndEpochMicros_orAnErrorWithoutSensor() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only an accelerometer is added to the shadow manager. There is no gyroscope, which the
        // second half of the test depends on.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DartMessenger messenger = new DartMessenger();
        List<Object> events = new ArrayList<>();
        messenger.setDartHandler("accel", (m, r) -> events.add(m));
        SensorStreamHandler handler = new SensorStreamHandler(manager, Sensor.TYPE_ACCELEROMETER);
        new EventChannel(messenger, "accel").setStreamHandler(handler);
        // "listen" registers a listener with the SensorManager. Events sent before it would reach
        // no one.
        messenger.sendFromDart("accel", new MethodCall("listen", null), new Reply());
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{1f, 2f, 3f})
                .setTimestamp(5_000_000L).build());
        // Each event is a double array of four: the three axis values followed by a time.
        double[] event = (double[]) events.get(0);
        assertEquals(4, event.length);
        assertEquals(2.0, event[1], 0);
        // The raw sensor timestamp is 5,000,000 ns, which is 5,000 µs. The fourth value is far
        // larger, so the sent time is wall-clock epoch microseconds, not the sensor's timestamp.
        assertTrue(event[3] > 1_600_000_000_000_000d);
        // The listener is read before "cancel" so the test can check that this exact object was
        // unregistered.
        android.hardware.SensorEventListener listener = handler.listener;
        messenger.sendFromDart("accel", new MethodCall("cancel", null), new Reply());
        assertFalse(shadowOf(manager).hasListener(listener));

        new EventChannel(messenger, "gyro").setStreamHandler(new SensorStreamHandler(manager, Sensor.TYPE_GYROSCOPE));
        messenger.setDartHandler("gyro", (m, r) -> events.add(m));
        // Without a gyroscope, "listen" cannot register anything and sends an error event instead.
        messenger.sendFromDart("gyro", new MethodCall("listen", null), new Reply());
        // Errors reach Dart as a MethodCall named "error" whose arguments are code, message and
        // details.
        MethodCall error = (MethodCall) events.get(1);
        assertEquals("error", error.method);
        // Degenerate: code, message and the sensor name are all "".
        assertEquals(Arrays.asList("", "", ""), error.arguments);
    }

    @Test
    public void scanEventStreamSendsResultsWhileListened() {
        DartMessenger messenger = new DartMessenger();
        // The channel name comes from the id passed in, so id 5 gives channel "5".
        ScanEventStream stream = new ScanEventStream(messenger, 5);
        List<Object> events = new ArrayList<>();
        messenger.setDartHandler("5", (m, r) -> events.add(m));
        Result result = new Result("hello", new byte[]{1, 2}, new ResultPoint[]{new ResultPoint(1, 2), new ResultPoint(3, 4)},
                BarcodeFormat.QR_CODE);
        stream.sendBarcodeResult(result);
        // Until Dart listens there is no sink, and results are dropped rather than queued.
        assertTrue(events.isEmpty());
        messenger.sendFromDart("5", new MethodCall("listen", null), new Reply());
        stream.sendBarcodeResult(result);
        // A result becomes a map holding the text, the format's enum name and one entry per
        // ResultPoint.
        Map<?, ?> sent = (Map<?, ?>) events.get(0);
        assertEquals("hello", sent.get("text"));
        assertEquals("QR_CODE", sent.get("format"));
        assertEquals(2, ((List<?>) sent.get("points")).size());
    }
}
