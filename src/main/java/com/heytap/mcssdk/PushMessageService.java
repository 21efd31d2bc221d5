/*
 * Receives the Intents that the push service starts this Service with. It first runs
 * PushService.init so the client is started before any parsing, then turns the Intent into
 * messages with MessageParser. Each message is offered to both handlers in HANDLERS, together with
 * the app's data-message callback, which is null if the app never set one.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.dispatch.MessageHandler;
import com.heytap.mcssdk.parser.MessageParser;
import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/** The app's Service that the system push service delivers messages to: parses them and hands each to the handlers. */
public class PushMessageService extends Service {
    public static final String ACTION_MESSAGE = "com.pushsdk.action.MCS_MESSAGE";

    /**
     * Each message goes to both handlers in this order, so each handler has to pass over messages
     * that are not its own type.
     */
    private static final MessageHandler[] HANDLERS = {new CommandResultHandler(), new DataMessageHandler()};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Safe to call on every delivery, because init does its work only on the first call.
        PushService.getInstance().init(getApplicationContext());
        List<BaseMode> modes = MessageParser.parseAll(getApplicationContext(), intent);
        if (modes != null) {
            for (BaseMode mode : modes) {
                for (MessageHandler handler : HANDLERS) {
                    handler.onMessage(getApplicationContext(), mode, PushService.getInstance().getDataMessageCallBack());
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null Intent, and the next delivery starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
