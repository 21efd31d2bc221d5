/*
 * Flutter plugin that measures text on the platform side: on attach it opens a MethodChannel under
 * a decoded name and handles its calls, and for one decoded method name it measures each string of
 * a list argument with a single shared Paint and replies with the results in list order.
 */
package unnamed;

import android.graphics.Paint;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PaintChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public final Paint paint = new Paint();
    public MethodChannel channel;

    /**
     * Plugin registration.
     **/
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Preconditions.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());

        channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Preconditions.checkNotNullParameter(binding, StringDecoder._se_v1("").intern());

        // When channel was never assigned, Preconditions.throwUninitializedPropertyAccessException
        // is called before the handler is cleared.
        MethodChannel methodChannel = channel;
        if (methodChannel == null) {
            Preconditions.throwUninitializedPropertyAccessException(StringDecoder._se_v1("").intern());
            methodChannel = null;
        }
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Preconditions.checkNotNullParameter(call, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullParameter(result, StringDecoder._se_v1("").intern());
        if (Preconditions.areEqual(call.method, StringDecoder._se_v1("").intern())) {
            List<String> list = (List) call.argument(StringDecoder._se_v1("").intern());
            Collection measures = null;
            // A missing list argument makes the reply success with null rather than an empty list;
            // the initial capacity comes from CollectionUtils.collectionSizeOrDefault(list, 10).
            if (list != null) {
                measures = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(list, 10));
                for (String text : list) {
                    measures.add(PaintHelper.measure(paint, text));
                }
            }
            result.success(measures);
        } else {
            // Any other method name is answered with notImplemented.
            result.notImplemented();
        }
    }
}
