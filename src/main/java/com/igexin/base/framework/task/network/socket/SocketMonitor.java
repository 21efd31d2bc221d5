/*
 * Keeps one process-wide count of received packets, with the last packet's name and arrival time;
 * every access is synchronized on the single instance.
 */
package com.igexin.base.framework.task.network.socket;

/** Counts the packets the socket received, and keeps the time of the last one. */
public final class SocketMonitor {
    private static final SocketMonitor INSTANCE = new SocketMonitor();
    private int received;
    private long lastReceivedTime;
    private String lastPacket;

    private SocketMonitor() {
    }

    public static SocketMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Each call adds one to the count and overwrites the name and time, so only the latest packet
     * is kept.
     */
    public synchronized void onPacketReceived(String name) {
        received++;
        lastPacket = name;
        lastReceivedTime = System.currentTimeMillis();
    }

    public synchronized int getReceived() {
        return received;
    }

    public synchronized String getLastPacket() {
        return lastPacket;
    }
}
