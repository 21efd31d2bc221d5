package com.igexin.push.dispatch;

import com.igexin.net.task.MessageWhat;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.protocol.event.ConnectionLostEvent;
import com.igexin.push.protocol.event.SocketClosedEvent;

/** Hands the push socket's events to the push core: RESET, every socket task has closed, and with it the connection is lost. */
public final class MessageDispatcher {
    private MessageDispatcher() {
    }

    public static void post(int what) {
        if (what == MessageWhat.RESET) {
            PushMessageDispatcher.getInstance().handle(new SocketClosedEvent());
            // after the socket manager has finished its close (its paused flag set), so the reconnect resumes it
            SessionManager.Instance.getInstance().handler.post(
                    () -> PushMessageDispatcher.getInstance().handle(new ConnectionLostEvent()));
        }
    }
}
