package com.igexin.push.core;

/** Constants of the push core. */
public final class PushConstants {
    /** The service the SDK runs in unless the app declares its own. */
    public static final String DEFAULT_MODE_NAME = ClientInfoKeys.defaultServiceName;

    private PushConstants() {
    }
}
