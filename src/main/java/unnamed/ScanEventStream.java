/*
 * Publishes barcode results to Flutter over an EventChannel named per session, keeping the current
 * listener's sink in a field that onListen sets and onCancel clears.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.Result;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class ScanEventStream {
    public EventChannel.EventSink sink;

    public ScanEventStream(BinaryMessenger messenger, long sessionId) {
        // The name is the decoded prefix, the session id in decimal, then the decoded suffix, so
        // sessions 7 and 8 get separate channels.
        new EventChannel(
                messenger,
                StringDecoder._se_v1("").intern() + sessionId + StringDecoder._se_v1("").intern()
                )
                .setStreamHandler(
                        new EventChannel.StreamHandler() {
                            @Override
                            public void onListen(Object o, EventChannel.EventSink eventSink) {
                                sink = eventSink;
                            }

                            @Override
                            public void onCancel(Object o) {
                                sink = null;
                            }
                        });
    }

    public void sendBarcodeResult(Result result) {
        // Results sent while no listener is attached are dropped, not queued.
        if (sink == null) {
            return;
        }
        sink.success(ResultMapper.map(result));
    }
}
