// Stand-in for the Flutter message bus interface (host program): messages are passed as objects, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Sends a message from the platform side to the Dart side of the channel. */
  void send(String channel, Object message, MethodChannel.Result reply);

  /** Sets, or with null removes, the platform-side handler of the channel. */
  void setMessageHandler(String channel, MessageHandler handler);

  interface MessageHandler {
    void onMessage(Object message, MethodChannel.Result reply);
  }
}
