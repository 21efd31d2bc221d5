// Stand-in for the Flutter event channel (host program): "listen"/"cancel" calls from Dart, events sent back to Dart.
package io.flutter.plugin.common;

import java.util.Arrays;

public class EventChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(StreamHandler handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null);
      return;
    }
    messenger.setMessageHandler(name, (message, reply) -> {
      MethodCall call = (MethodCall) message;
      if ("listen".equals(call.method)) {
        // Unlike the embedding, a second listen does not cancel the first, and this sink keeps
        // sending after cancel or endOfStream.
        handler.onListen(call.arguments, new EventSink() {
          public void success(Object event) {
            messenger.send(name, event, null);
          }

          public void error(String errorCode, String errorMessage, Object errorDetails) {
            messenger.send(name, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)), null);
          }

          public void endOfStream() {
            messenger.send(name, new MethodCall("endOfStream", null), null);
          }
        });
      } else if ("cancel".equals(call.method)) {
        handler.onCancel(call.arguments);
      } else {
        reply.notImplemented();
        return;
      }
      reply.success(null);
    });
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
