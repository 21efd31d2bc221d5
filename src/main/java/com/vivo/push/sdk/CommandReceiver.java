/*
 * Plays two roles. As a BroadcastReceiver, onReceive forwards each delivered Intent to
 * HandlerFactory.dispatch with the application context and the callback currently set in
 * PushClient2. As the default callback, it returns false from onNotificationMessageArrived so the
 * client shows notifications itself. It also allows network fetches and only logs messages,
 * clicks, tag changes and results.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient2;
import com.vivo.push.command3.HandlerFactory;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.PushLogger;

import java.util.List;

/**
 * The app-side receiver the push service broadcasts commands to; it is also the app's default callback:
 * the client shows notifications itself, may fetch their pictures, and logs what it is handed.
 */
public class CommandReceiver extends BroadcastReceiver implements PushMessageCallback {
    public static final String ACTION = "com.vivo.push.client.action.RECEIVE";
    private static final String TAG = "CommandReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The boolean from dispatch is ignored. The handler runs later on PushExecutor, after
        // onReceive has returned.
        HandlerFactory.dispatch(context.getApplicationContext(), intent, PushClient2.getInstance().getMessageCallback());
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        // False tells the client to post the notification itself.
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        // True permits fetching the notification's pictures over the network, as the interface
        // describes.
        return true;
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        // Logs only the message id, not its body.
        PushLogger.info(TAG, "message " + message.getMsgId());
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushLogger.info(TAG, "clicked " + message);
    }

    @Override
    public void onTagsChanged(Context context, boolean added, int code, List<String> tags, List<String> aliases, String token) {
        PushLogger.info(TAG, (added ? "added " : "removed ") + tags + " " + aliases + " code " + code);
    }

    @Override
    public void onCommandResult(Context context, String token, int code) {
        PushLogger.info(TAG, "result " + token + " " + code);
    }
}
