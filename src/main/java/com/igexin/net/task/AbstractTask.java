package com.igexin.net.task;

import com.igexin.base64.ChainNode;

/**
 * A task of the push socket (connect, read, write), run on a thread of its own by the task executor:
 * run() does the work, then onClose() tells the task's listener how it ended.
 */
public abstract class AbstractTask implements Runnable {

    public enum State {
        RUNNING, DONE, CONNECTED, FAILED, CANCELLED
    }

    public final int type;
    public volatile boolean running;
    public volatile boolean finished;
    public volatile State state;
    public String errorMessage;

    protected AbstractTask(int type, ChainNode codec) {
        this.type = type;
    }

    @Override
    public void run() {
        if (state != State.CANCELLED) {
            running = true;
        }
    }

    public void onClose() {
    }

    public final boolean isStopped() {
        return state == State.CANCELLED;
    }

    public abstract int getType();

    public abstract void cancel();
}
