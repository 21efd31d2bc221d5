package com.igexin.push.dispatch;

import com.igexin.net.task.MessageCodes;
import com.igexin.push.controller.ConnectionController;
import com.igexin.push.core.StateManager;

/** Hands connection requests to the connection's side. */
public final class Dispatcher {
    private Dispatcher() {
    }

    /** true: the server addresses are settled, so the connection is woken to (re)connect now. */
    public static void dispatch(boolean connect) {
        if (connect) {
            ConnectionController.resetConnection(false);
        }
    }

    /** The socket's side: CONNECT, a new connection is being made. */
    public static void dispatch(MessageCodes code) {
        if (code == MessageCodes.CONNECT) {
            StateManager.getInstance().setState(StateManager.State.CONNECTING);
        }
    }
}
