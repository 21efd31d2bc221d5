package com.igexin.push.core;

import com.igexin.push.session.SessionSender;
import com.igexin.push.util.PushEnvChecker;

/** What the periodic check does when the client should be online but is not: read the device state, then connect. */
public final class CheckActions {
    private CheckActions() {
    }

    /** Reads the Wi-Fi and screen state the connection policy looks at. */
    public static void prepare() {
        try {
            PushEnvChecker.updateNetworkState();
            PushEnvChecker.updateScreenState();
        } catch (Throwable ignored) {
        }
    }

    /** Connects unless the client is stopped or already connected. */
    public static void perform() {
        if (!PushConfig.stopped && !SessionSender.isConnected()) {
            SessionSender.checkConnection();
        }
    }
}
