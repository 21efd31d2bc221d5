/*
 * Robolectric tests drive the push SDK's inbound path. Extras handed to McsSystemPushService come
 * back as a started Intent, PushMessageService runs with that Intent, MessageParser turns it into
 * data or command modes, and handlers pass these on through TaskExecutor to callbacks held by the
 * PushService singleton. setUp installs recording callbacks before each test. Each test calls
 * drain() after dispatching and only then asserts on what the callbacks recorded. Further tests
 * call CommandResultHandler and DataMessageHandler directly, check the notification helpers, and
 * check BinaryCodec through a small hex subclass.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.codec.BinaryCodec;
import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.model.PushMessageMode;
import com.heytap.mcssdk.notification.NotificationChannelHelper;
import com.heytap.mcssdk.parser.MessageParser;
import com.heytap.mcssdk.utils.NotificationState;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.apache.commons.codec.EncoderException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pushhost.McsSystemPushService;

@RunWith(RobolectricTestRunner.class)
public class McsPushTest {
  /**
   * JUnit makes a new instance per test, so these lists start empty every time even though the
   * PushService singleton lives on.
   */
  private Application app;
  /**
   * One text line per main callback, such as "register 0 rid-1", so a test can compare the whole
   * ordered history with a single List.of.
   */
  private final List<String> calls = new ArrayList<>();
  /**
   * Data messages in the order the data callback received them.
   */
  private final List<DataMessage> data = new ArrayList<>();

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).clearStartedServices(); // the app's start has started the igexin push service
    PushService service = PushService.getInstance();
    service.setDataMessageCallBack((context, message) -> data.add(message));
    service.setPushCallback(new ICallBackResultService() {
      @Override public void onRegister(int code, String id) { calls.add("register " + code + " " + id); }
      @Override public void onUnRegister(int code) { calls.add("unregister " + code); }
      @Override public void onError(int code, String message) { calls.add("error " + code); }
      @Override public void onSetPushTime(int code, String result) { calls.add("pushTime " + code); }
      @Override public void onGetPushStatus(int code, int status) { calls.add("pushStatus " + code + " " + status); }
      @Override public void onGetNotificationStatus(int code, int status) { calls.add("notifyStatus " + code + " " + status); }
    });
    service.setPushSetAppNotificationCallBack(null);
  }

  /**
   * Submits an empty task to the shared executor and blocks on its result. The tests rely on tasks
   * queued before it having run by the time get() returns.
   */
  private static void drain() throws Exception {
    TaskExecutor.getExecutor().submit(() -> { }).get();
  }

  /**
   * Hands the extras to the system-side service, picks up the Intent it started, and runs
   * PushMessageService with it through create and startCommand. This needs setUp's
   * clearStartedServices, or getNextStartedService could return the service started when the app
   * started.
   */
  private void deliver(String... extras) {
    McsSystemPushService.deliver(app, extras);
    Intent sent = shadowOf(app).getNextStartedService();
    Robolectric.buildService(PushMessageService.class, sent).create().startCommand(0, 1);
  }

  /**
   * Builds a command result mode from a source type, a result code and a description, as
   * CommandResultHandler receives them.
   */
  private static PushMessageMode command(int sourceType, int code, String description) {
    PushMessageMode mode = new PushMessageMode();
    mode.setSourceType(sourceType);
    mode.setCode(code);
    mode.setDescription(description);
    return mode;
  }

  /** Every extra key is the hidden "", so all fields of a data message come from the one extra. */
  @Test
  public void parseDeliveredIntents_dataMessagesReachTheAppCallback() throws Exception {
    // Two deliveries arrive in the order they were sent. The Intent's single value supplies both
    // the notify id and the task id.
    deliver("", "4103");
    deliver("", "4098");
    drain();
    assertEquals(2, data.size());
    assertEquals(4103, data.get(0).getNotifyID());
    assertEquals("4103", data.get(0).getTaskID());
    assertEquals(0, data.get(0).getMsgCommand()); // "4103" is no JSON: no command
    assertEquals(4098, data.get(1).getNotifyID());
  }

  /** A command Intent gets sourceType = its type 4105 (hidden keys), which matches no result: no callback. */
  @Test
  public void parseCommandIntent_degenerateSourceTypeReachesNoCallback() throws Exception {
    // parseAll yields a single mode whose source type is the Intent's value. A null Intent gives
    // null rather than an empty list.
    List<BaseMode> modes = MessageParser.parseAll(app, new Intent().putExtra("", "4105"));
    assertEquals(1, modes.size());
    assertEquals(4105, ((PushMessageMode) modes.get(0)).getSourceType());
    deliver("", "4105");
    drain();
    assertTrue(calls.isEmpty());
    assertNull(MessageParser.parseAll(app, null));
  }

  @Test
  public void commandResults_reachTheAppCallbacks() throws Exception {
    CommandResultHandler handler = new CommandResultHandler();
    handler.onMessage(app, command(12289, 0, "rid-1"), null);
    // Source 12306 reports push status. Its description is not a number, and the callback still
    // receives status 0.
    handler.onMessage(app, command(12306, 0, "not a number"), null);
    // Source 12309 passes code 3 through and parses the description "2" as the notification
    // status.
    handler.onMessage(app, command(12309, 3, "2"), null);
    drain();
    assertEquals(List.of("register 0 rid-1", "pushStatus 0 0", "notifyStatus 3 2"), calls);
    assertEquals("rid-1", PushService.getInstance().getRegisterID());
  }

  @Test
  public void rules_failedRegisterKeepsIdAndNoMainCallbackDropsSwitchResults() throws Exception {
    PushService service = PushService.getInstance();
    service.setRegisterID("kept");
    List<Integer> switches = new ArrayList<>();
    service.setPushSetAppNotificationCallBack(switches::add);
    CommandResultHandler handler = new CommandResultHandler();
    // A register result with code 7 is passed on, but the stored id stays "kept". Only code 0
    // stores the description.
    handler.onMessage(app, command(12289, 7, "other"), null);
    // Source 12316 reaches the separate switch callback with its code, 4.
    handler.onMessage(app, command(12316, 4, ""), null);
    drain();
    assertEquals("kept", service.getRegisterID());
    assertEquals(List.of(4), switches);
    // With the main callback removed, the 12317 result never reaches the switch callback either,
    // so the list is still just [4].
    service.setPushCallback(null);
    handler.onMessage(app, command(12317, 5, ""), null);
    drain();
    assertEquals(List.of(4), switches);
  }

  /** Command 1 asks to cancel the notification, but getSystemService("") (hidden) is null: the task fails. */
  @Test
  public void clearNotifyCommand_degenerateHiddenServiceNameCancelsNothing() throws Exception {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posts notification 7 first, so a cancel of id 7 would be visible as the manager's size
    // dropping to zero.
    manager.notify(7, new Notification());
    DataMessage message = new DataMessage();
    message.setMsgCommand(1);
    message.setNotifyID(7);
    message.setEventId("clear");
    new DataMessageHandler().onMessage(app, message, (context, m) -> data.add(m));
    // A second handler call with a null data callback shows that such messages are dropped without
    // error.
    new DataMessageHandler().onMessage(app, new DataMessage(), null); // no data callback: dropped
    drain();
    assertEquals(1, shadowOf(manager).size());
    assertTrue(data.isEmpty());
  }

  /** The manager is looked up under a hidden name, so no channel is made and the flag stays down. */
  @Test
  public void defaultChannel_degenerateHiddenServiceNameMakesNoChannel() throws Exception {
    // Creation runs on the executor, so drain() must come before checking the channels and the
    // flag.
    new NotificationChannelHelper().createDefaultChannel(app);
    drain();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(manager.getNotificationChannels().isEmpty());
    assertFalse(NotificationState.getInstance().isChannelCreated());
    // The channel's label resource itself resolves; only the manager lookup comes back empty.
    assertEquals("System default channel", app.getString(com.pushsdk.R.string.system_default_channel));
  }

  /** A hex codec on the base; a wrong input type is refused with the hidden message "". */
  @Test
  public void binaryCodec_encodesDecodesAndRefusesOtherTypes() throws Exception {
    // Subclasses the base codec with a lowercase hex alphabet, so that encodeToString,
    // decodeString, getEncodedLength and isValidString can be checked through it.
    BinaryCodec hex = new BinaryCodec(1, 2, 0, 0) {
      private static final String DIGITS = "0123456789abcdef";

      // A negative length marks end of input. Otherwise each byte becomes two digits, high nibble
      // first: 'h' = 0x68 gives '6','8'. ensureCapacity reserves length*2 bytes before the writes.
      @Override public void encodeBlock(byte[] in, int offset, int length) {
        if (length < 0) { eof = true; return; }
        ensureCapacity(length * 2);
        for (int i = offset; i < offset + length; i++) {
          buffer[bufferLength++] = (byte) DIGITS.charAt((in[i] >> 4) & 15);
          buffer[bufferLength++] = (byte) DIGITS.charAt(in[i] & 15);
        }
      }

      // Reads digit pairs: "68" gives 6<<4 | 8 = 0x68 = 'h'. The loop condition i+1 <
      // offset+length skips a trailing odd digit, and capacity is length/2 bytes.
      @Override public void decodeBlock(byte[] in, int offset, int length) {
        if (length < 0) { eof = true; return; }
        ensureCapacity(length / 2);
        for (int i = offset; i + 1 < offset + length; i += 2) {
          buffer[bufferLength++] = (byte) (DIGITS.indexOf(in[i]) << 4 | DIGITS.indexOf(in[i + 1]));
        }
      }

      @Override public boolean isInAlphabet(byte value) {
        return DIGITS.indexOf(value) >= 0;
      }
    };
    assertEquals("6869", hex.encodeToString("hi".getBytes()));
    assertEquals("hi", new String(hex.decodeString("6869")));
    assertEquals(4, hex.getEncodedLength("hi".getBytes()));
    // Accepted even though space and '=' are not hex digits, so the base's validity check lets
    // those through besides isInAlphabet.
    assertTrue(hex.isValidString("68 69="));
    assertFalse(hex.isValidString("zz"));
    try {
      // The cast selects the Object overload, which refuses a String with EncoderException.
      hex.encode((Object) "hi");
      throw new AssertionError("no EncoderException");
    } catch (EncoderException e) {
      assertEquals("", e.getMessage());
    }
  }
}
