/*
 * Holds one connection state for the whole process in a volatile field, so each thread reads the
 * latest value; setState accepts any transition.
 */
package com.igexin.push.core;

/** The state of the connection to the push server. */
public final class StateManager {
    private static final StateManager INSTANCE = new StateManager();
    private volatile State state = State.DISCONNECTED;

    public enum State {
        DISCONNECTED, CONNECTING, CONNECTED, SHUTDOWN, NETWORK_CHANGED
    }

    private StateManager() {
    }

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
