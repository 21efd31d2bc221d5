package com.vivo.push;

import android.content.Context;

/** Runs one command: the handler factories set the context and hand the handler to PushExecutor. */
public abstract class BaseCommandHandler implements Runnable {
    public Context context;
    private final PushCommand command;

    public BaseCommandHandler(PushCommand command) {
        this.command = command;
    }

    public abstract void handleCommand(PushCommand command);

    @Override
    public final void run() {
        handleCommand(this.command);
    }
}
