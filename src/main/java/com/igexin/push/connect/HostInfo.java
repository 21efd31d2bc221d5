package com.igexin.push.connect;

import com.igexin.push.config.SDKUrlConfig;

import java.util.List;

/** Which of the push server's addresses the next connection uses: the first, or the next after a loss. */
public final class HostInfo {
    private int index;

    /** Points the connect address at the host in turn, before a connection is opened. */
    public synchronized void update() {
        List<String> hosts = SDKUrlConfig.getDefaultXfrList();
        if (!hosts.isEmpty()) {
            SDKUrlConfig.setConnectAddress(hosts.get(index % hosts.size()));
        }
    }

    public synchronized void switchNextHost() {
        index++;
    }

    public synchronized void reset() {
        index = 0;
    }
}
