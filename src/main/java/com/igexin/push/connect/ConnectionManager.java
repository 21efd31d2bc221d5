package com.igexin.push.connect;

/** Holds the reconnect policy of the push connection. */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private final ConnectionPolicy policy = new ConnectionPolicy();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionPolicy getPolicy() {
        return policy;
    }
}
