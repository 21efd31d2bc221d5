// Stand-in for the engine's message bus (host program): routes between platform handlers and the Dart side in process.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartMessenger implements BinaryMessenger {
  private final Map<String, MessageHandler> platformHandlers = new HashMap<>();
  private final Map<String, MessageHandler> dartHandlers = new HashMap<>();

  @Override
  public void send(String channel, Object message, MethodChannel.Result reply) {
    deliver(dartHandlers.get(channel), message, reply);
  }

  @Override
  public void setMessageHandler(String channel, MessageHandler handler) {
    put(platformHandlers, channel, handler);
  }

  /** What the Dart side sends: reaches the platform handler of the channel; a handler that throws answers an error. */
  public void sendFromDart(String channel, Object message, MethodChannel.Result reply) {
    try {
      deliver(platformHandlers.get(channel), message, reply);
    } catch (RuntimeException e) {
      if (reply != null) {
        reply.error("error", e.getMessage(), null);
      }
    }
  }

  /** A listener on the Dart side of the channel. */
  public void setDartHandler(String channel, MessageHandler handler) {
    put(dartHandlers, channel, handler);
  }

  private static void put(Map<String, MessageHandler> handlers, String channel, MessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  private static void deliver(MessageHandler handler, Object message, MethodChannel.Result reply) {
    if (handler != null) {
      handler.onMessage(message, reply);
    } else if (reply != null) {
      reply.notImplemented();
    }
  }
}
