package com.igexin.push.net.conn;

/** When the connection state last changed, in elapsed real time. */
public final class ConnectionState {
    private static final ConnectionState INSTANCE = new ConnectionState();
    public long lastRealtime;

    private ConnectionState() {
    }

    public static ConnectionState getInstance() {
        return INSTANCE;
    }
}
