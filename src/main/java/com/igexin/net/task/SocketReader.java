/*
 * Background task that repeatedly decodes entries from a socket input stream through a codec chain
 * and hands each one to the TaskExecutor. The loop ends when cancel clears running, when the
 * thread is interrupted, or when a read throws. A throw records FAILED with an error message
 * unless the task was already cancelled. onClose then reports an error or onOpen to the listener
 * and drops it.
 */
package com.igexin.net.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.core.net.socket.task.callback.ReaderListener;
import com.igexin.base.util.data.model.DataEntry;

public final class SocketReader extends AbstractTask {

    public StreamReader input;
    private byte[] buffer;
    public ReaderListener listener;
    private static final String EMPTY_STRING = ("");
    public static final int TYPE = -2035;

    /**
     * Codec chain used for every read; ConnectionManager.setCallback can replace it while the loop
     * is running.
     */
    public ChainNode callback;

    public SocketReader(StreamReader streamReader, ChainNode chainNode) {
        super(TYPE, chainNode);
        this.callback = chainNode;
        this.input = streamReader;
    }

    private void setListener(ReaderListener readerListener) {
        this.listener = readerListener;
    }

    @Override
    public final void onClose() {
        super.onClose();
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (listener != null) {
            // A failure with an empty message reports nothing. Every state other than FAILED,
            // including CANCELLED, reports onOpen.
            if (state == State.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(this.errorMessage));
                }
            } else {
                listener.onOpen();
            }
        }
        if (buffer != null) {
            buffer = null;
        }
        // With the listener cleared, a second onClose reports nothing.
        listener = null;
    }

    @Override
    public final void run() {
        super.run();
        Thread currentThread = Thread.currentThread();
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(currentThread)
                .append(StringDecoder._se_v1("").intern())
                .toString());
        // finished is set only after the loop, so ConnectionManager.isAllClosed sees this reader
        // as live until run actually returns.
        while (running && !currentThread.isInterrupted() && !finished) {
            try {
                DataEntry receivedMessage = callback.processEntry(null, input);
                if (receivedMessage != null) {
                    TaskExecutor.getInstance().submit(receivedMessage);
                    // Each decoded entry is submitted and the executor woken, so it is handled
                    // right away rather than at the next scheduled wake.
                    TaskExecutor.getInstance().wake();
                } else {
                    LogUtil.log(StringDecoder._se_v1("").intern());
                }
                // state becomes DONE after every read that doesn't throw, whether or not it
                // produced an entry.
                state = State.DONE;
            } catch (Throwable th) {
                running = false;
                if (state != State.CANCELLED) {
                    state = State.FAILED;
                    if (th.getMessage() != null && th.getMessage().equals(StringDecoder._se_v1("").intern())) {
                        errorMessage = StringDecoder._se_v1("").intern();
                    } else {
                        errorMessage = th.toString();
                    }
                }
            }
        }
        finished = true;
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void cancel() {
        running = false;
        state = State.CANCELLED;
    }
}
