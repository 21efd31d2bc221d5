/*
 * A Runnable that passes a pass-through message to the callback of the PassThroughHandler it came
 * from, reading that handler's context when it runs.
 */
package com.vivo.push.command3;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app's callback. */
final class UnvarnishedMessageTask implements Runnable {
    private final PassThroughHandler handler;
    private final UnvarnishedMessage message;

    UnvarnishedMessageTask(PassThroughHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onTransmissionMessage(this.handler.context, this.message);
    }
}
