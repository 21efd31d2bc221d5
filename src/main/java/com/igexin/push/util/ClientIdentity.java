package com.igexin.push.util;

import com.igexin.push.core.PushConfig;

/** The identity the client signs its requests with: its client id. */
public final class ClientIdentity {
    private ClientIdentity() {
    }

    public static String getId() {
        return String.valueOf(PushConfig.clientId);
    }
}
