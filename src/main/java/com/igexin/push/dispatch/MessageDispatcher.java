package com.igexin.push.dispatch;

import com.igexin.net.task.MessageWhat;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.protocol.event.ConnectionLostEvent;
import com.igexin.push.protocol.event.SocketClosedEvent;

/** Hands the push socket's events to the push core: RESET, every socket task has closed; else the connection is lost. */
public final class MessageDispatcher {
    private MessageDispatcher() {
    }

    public static void post(int what) {
        Object event = what == MessageWhat.RESET ? new SocketClosedEvent() : new ConnectionLostEvent();
        PushMessageDispatcher.getInstance().handle(event);
    }
}
