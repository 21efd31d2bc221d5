/*
 * Keeps listeners in the order added and calls each one with HEARTBEAT, CONNECTED or DISCONNECTED;
 * adding and copying lock on the instance.
 */
package com.igexin.push.core;

import java.util.ArrayList;
import java.util.List;

/** Tells the parts that listen about connection events. */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final List<Listener> listeners = new ArrayList<>();

    public enum EventType {
        HEARTBEAT, CONNECTED, DISCONNECTED
    }

    public interface Listener {
        void onEvent(EventType type);
    }

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void dispatch(EventType type) {
        List<Listener> copy;
        synchronized (this) {
            // Calling a copy lets a listener add another without a
            // ConcurrentModificationException; the new one first hears the next event, and an
            // exception from a listener skips the ones after it.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onEvent(type);
        }
    }
}
