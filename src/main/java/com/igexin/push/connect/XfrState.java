/*
 * Holds the checked push server addresses sorted by connect time, the index of the one in use,
 * failure counters, and a status whose PENDING value also raises the dirty flag; replaceItems
 * swaps the whole list under stateLock.
 */
package com.igexin.push.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The checked addresses in the order to try them (fastest connect first), and the check's state. */
public final class XfrState {
    public static final String TAG = "XfrState|";
    public final Object stateLock = new Object();
    public final List<ServerHost> hosts = new ArrayList<>();
    public final Comparator<ServerHost> hostComparator = new Comparator<ServerHost>() {
        @Override
        public int compare(ServerHost first, ServerHost second) {
            // Unchecked or failed hosts keep timeout Integer.MAX_VALUE, so they sort after each
            // host that connected: timeouts 120, MAX, 80 sort as 80, 120, MAX.
            return Long.compare(first.getTimeout(), second.getTimeout());
        }
    };
    public final AtomicBoolean dirty = new AtomicBoolean();
    public int index;
    public int failures;
    public long lastFailTime;
    public long lastRetryTime;
    public Status status = Status.RESOLVED;

    public enum Status {
        RESOLVED(0), PENDING(1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        public static Status fromCode(int code) {
            // Any code other than PENDING's 1 maps to RESOLVED, so an unknown code reads as
            // resolved.
            return code == PENDING.code ? PENDING : RESOLVED;
        }
    }

    public void replaceItems(List<ServerHost> items) {
        synchronized (stateLock) {
            hosts.clear();
            hosts.addAll(items);
            // The next pick starts from the fastest host; the sort is stable, so equal timeouts
            // keep their given order.
            index = 0;
            Collections.sort(hosts, hostComparator);
        }
    }

    public void setStatus(Status status) {
        this.status = status;
        // dirty follows status: only PENDING sets it, and RESOLVED clears it.
        dirty.set(status == Status.PENDING);
    }
}
