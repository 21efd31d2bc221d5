/*
 * Times a TCP connection to one ServerHost. CheckTask connects with a 10-second timeout and stores
 * either the elapsed milliseconds and valid=true, or Integer.MAX_VALUE and valid=false. It then
 * sets the host's expiry and reports it to the listener. host must be set before the task runs, or
 * the check does nothing. future, when set, lets stop cancel a running check, and reset clears
 * future, listener and host.
 */
package com.igexin.push.connect;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/** Checks one server address: opens a connection to it and keeps how long that took. */
public final class ConnectChecker {
    private static final int CONNECT_TIMEOUT = 10000;
    public static ThreadPoolExecutor executor;
    public ServerHost host;
    public boolean connected;
    public volatile XfrCallback listener;
    public Future<?> future;

    public void setListener(XfrCallback listener) {
        this.listener = listener;
    }

    /** Cancels a check under way. */
    public void stop() {
        Future<?> current = future;
        if (current != null) {
            current.cancel(true);
        }
    }

    public void reset() {
        // Cancels first, while the future is still known, then drops the references.
        stop();
        future = null;
        listener = null;
        host = null;
    }

    /** One check: connect, time it, tell the listener. */
    public static final class CheckTask implements Runnable {
        private final ConnectChecker checker;

        public CheckTask(ConnectChecker checker) {
            this.checker = checker;
        }

        @Override
        public void run() {
            // host is read once into a local, so a reset during the run cannot make later lines
            // see null.
            ServerHost target = checker.host;
            if (target == null) {
                return;
            }
            long start = System.currentTimeMillis();
            // try-with-resources closes the socket right after connecting, since only the connect
            // time is kept.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(target.host, target.port), CONNECT_TIMEOUT);
                target.timeout = System.currentTimeMillis() - start;
                target.valid = true;
            } catch (Exception e) {
                // A failed connect gets the largest int as its time, so it never looks faster than
                // a host that answered.
                target.timeout = Integer.MAX_VALUE;
                target.valid = false;
            }
            // Expiry is set in both outcomes: now plus XfrConfig.interval.
            target.expireTime = System.currentTimeMillis() + XfrConfig.interval;
            // listener is volatile and copied once, so a concurrent reset either reaches the old
            // listener or skips the report, never a null call.
            XfrCallback current = checker.listener;
            if (current != null) {
                current.onChecked(target);
            }
        }
    }
}
