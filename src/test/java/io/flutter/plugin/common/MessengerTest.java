/*
 * Checks both directions of a DartMessenger: calls sent from the Dart side reach the MethodChannel
 * handler registered under their channel name and answer through a Result, and a platform-side
 * invokeMethod reaches the handler set for Dart on that channel.
 */
package io.flutter.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartMessenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessengerTest {
  /**
   * A Result that records every outcome in call order, with an error reduced to its code.
   */
  static class Recorder implements MethodChannel.Result {
    final List<Object> replies = new ArrayList<>();

    public void success(Object result) {
      replies.add(result);
    }

    public void error(String code, String message, Object details) {
      replies.add("error:" + code);
    }

    public void notImplemented() {
      replies.add("notImplemented");
    }
  }

  @Test
  public void methodCallReachesTheHandlerOfItsChannelAndTheReplyComesBack() {
    DartMessenger messenger = new DartMessenger();
    new MethodChannel(messenger, "calc").setMethodCallHandler((call, result) -> {
      if (call.method.equals("twice")) {
        // For n = 21 the reply is 42.
        result.success(2 * (Integer) call.<Integer>argument("n"));
      } else {
        result.notImplemented();
      }
    });
    Recorder reply = new Recorder();
    messenger.sendFromDart("calc", new MethodCall("twice", java.util.Map.of("n", 21)), reply);
    messenger.sendFromDart("calc", new MethodCall("other", null), reply);
    // No handler is registered for "nobody", so this call is expected to answer notImplemented as
    // well.
    messenger.sendFromDart("nobody", new MethodCall("twice", null), reply);
    assertEquals(List.of(42, "notImplemented", "notImplemented"), reply.replies);

    List<Object> dartSide = new ArrayList<>();
    // The handler records only the method name of each MethodCall it receives.
    messenger.setDartHandler("calc", (message, r) -> dartSide.add(((MethodCall) message).method));
    new MethodChannel(messenger, "calc").invokeMethod("fromPlatform", null);
    assertTrue(dartSide.contains("fromPlatform"));
  }
}
