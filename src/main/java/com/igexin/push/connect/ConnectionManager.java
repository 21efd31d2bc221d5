package com.igexin.push.connect;

/** Holds the reconnect policy of the push connection. */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private final ConnectionPolicy policy = new ConnectionPolicy();
    private final HostInfo hostInfo = new HostInfo();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionPolicy getPolicy() {
        return policy;
    }

    /** The network is back: the next connection starts again from the first address. */
    public void resetXfr() {
        hostInfo.reset();
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }
}
