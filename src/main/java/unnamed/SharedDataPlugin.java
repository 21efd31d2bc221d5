/*
 * A Flutter plugin that keeps one argument map in a static field shared by every plugin instance.
 * On attach, each instance opens a method channel, creates a ChannelHelper and joins a static
 * list. Detach undoes those steps. One incoming method stores the map, replies, and then
 * broadcasts it to every attached instance, another returns the stored map, and any other method
 * is reported as not implemented.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SharedDataPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    
    /**
     * This static list holds every attached instance across engines. An instance is added on
     * attach and removed on detach.
     */
    public static List<SharedDataPlugin> instances = new ArrayList<>();
    
    public static Map<?, ?> sharedArguments;
    
    public MethodChannel channel;
    public ChannelHelper helper;
    
    // Forwards a method call to the channel of every attached plugin instance.
    public final void broadcast(String method, Object... arguments) {
        for (SharedDataPlugin plugin : instances) {
            // Each channel gets a fresh list of the arguments. The instance that sent the update
            // is included too.
            plugin.channel.invokeMethod(method, new ArrayList(Arrays.asList(arguments)));
        }
    }
    
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, StringDecoder.decodeString("").intern());
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
        this.helper = new ChannelHelper(flutterPluginBinding.getApplicationContext(), binaryMessenger);
        instances.add(this);
    }
    
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The handler is cleared before the channel is dropped. Removing the instance from the
        // list keeps broadcast from reaching its now-null channel.
        this.channel.setMethodCallHandler(null);
        this.channel = null;
        this.helper.dispose();
        this.helper = null;
        instances.remove(this);
    }
    
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The arguments must be a List. For the store call, element 0 must be a Map.
        List list = (List) methodCall.arguments;
        String method = methodCall.method;
        if (method.equals(StringDecoder.decodeString("").intern())) {
            sharedArguments = (Map) list.get(0);
            // The caller gets its reply before the broadcast reaches the other channels.
            result.success(null);
            broadcast(StringDecoder.decodeString("").intern(), sharedArguments);
        } else if (method.equals(StringDecoder.decodeString("").intern())) {
            // This returns null until a store call has happened on any instance.
            result.success(sharedArguments);
        } else {
            result.notImplemented();
        }
    }
}
