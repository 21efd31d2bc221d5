package com.igexin.push.core;

/** Names the client reports about itself. */
public final class ClientInfoKeys {
    /** The push service class the SDK ships; a custom one is reported and remembered. */
    public static final String defaultServiceName = "com.igexin.sdk.PushService";

    private ClientInfoKeys() {
    }
}
