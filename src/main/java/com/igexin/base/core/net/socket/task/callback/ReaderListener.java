package com.igexin.base.core.net.socket.task.callback;

/** Told by the socket reader how it ended: closed (onOpen) or failed. */
public interface ReaderListener {
    void onOpen();

    void onError(Exception exc);

    void onClose();
}
