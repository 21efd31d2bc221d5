/*
 * Every event goes through sendBundle, which drops it when PushConfig.context is not set; send
 * fills the action code plus id, result and error, while sendMessage lets the caller choose the
 * payload key.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the app what the push core did: each event goes as a broadcast within the app, its bundle keyed by
 * {@link #KEY_ACTION}.
 */
public final class PushManager2 {
    public static final String BROADCAST_ACTION = "com.igexin.sdk.action.PUSH_EVENT";
    public static final String KEY_ACTION = "action";
    public static final String KEY_RESULT = "result";
    public static final String KEY_ID = "id";
    public static final String KEY_ERROR = "error";
    public static final int ACTION_ONLINE = 10007;
    public static final int ACTION_OFFLINE = 10008;
    public static final int ACTION_BIND_ALIAS = 10010;
    public static final int ACTION_UNBIND_ALIAS = 10011;
    public static final int ACTION_SEND_FAILED = 10012;
    public static final int ACTION_TRANSMIT_FAILED = 10013;
    public static final int ACTION_REPORT_FAILED = 10014;
    public static final int ACTION_MESSAGE = 10015;
    private static final PushManager2 INSTANCE = new PushManager2();

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * The package is set only when a context exists; sendBundle returns before this when it is
     * null, so intents it sends always carry the package.
     */
    public static Intent createBroadcastIntent() {
        Intent intent = new Intent(BROADCAST_ACTION);
        if (PushConfig.context != null) {
            intent.setPackage(PushConfig.context.getPackageName());
        }
        return intent;
    }

    /** Broadcasts the bundle to the app. */
    public void sendBundle(Bundle bundle) {
        // With no context the event is dropped, not queued for later.
        if (PushConfig.context == null) {
            return;
        }
        Intent intent = createBroadcastIntent();
        intent.putExtras(bundle);
        PushConfig.context.sendBroadcast(intent);
    }

    /**
     * Each event fills the same four keys; those it does not use are stored as null.
     */
    private void send(int action, String id, String result, String error) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_RESULT, result);
        bundle.putString(KEY_ERROR, error);
        sendBundle(bundle);
    }

    public void dispatchOnline() {
        // The id is the current endpoint, null if none has been set yet.
        send(ACTION_ONLINE, PushConfig.endpoint, "online", null);
    }

    /** After a suspension: tells the app again that the client is online, when it is. */
    public void resume() {
        if (PushConfig.online) {
            dispatchOnline();
        }
    }

    public void dispatchOffline() {
        send(ACTION_OFFLINE, PushConfig.endpoint, "offline", null);
    }

    public void handleBindAlias(String result, String sn) {
        // Alias results carry the request's sn as their id.
        send(ACTION_BIND_ALIAS, sn, result, null);
    }

    public void handleUnbindAlias(String result, String sn) {
        send(ACTION_UNBIND_ALIAS, sn, result, null);
    }

    public void onSendFailed(String callbackId, String error) {
        // Failure events carry no result, only the callback id and the error text.
        send(ACTION_SEND_FAILED, callbackId, null, error);
    }

    public void onTransmitFailed(String callbackId, String error) {
        send(ACTION_TRANSMIT_FAILED, callbackId, null, error);
    }

    public void onReportFailed(String callbackId, String error) {
        send(ACTION_REPORT_FAILED, callbackId, null, error);
    }

    /**
     * The payload key is the caller's; put last, a key of "action", "type" or "id" replaces the
     * value set before it.
     */
    public void sendMessage(String type, String id, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_MESSAGE);
        bundle.putString("type", type);
        bundle.putString(KEY_ID, id);
        bundle.putString(key, value);
        sendBundle(bundle);
    }
}
