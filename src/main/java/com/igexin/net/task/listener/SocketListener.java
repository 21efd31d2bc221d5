package com.igexin.net.task.listener;

import java.net.Socket;

/** Told by the connect task: connecting starts (onClose), the socket is up, the task was cancelled (onOpen), or it failed. */
public interface SocketListener {
    void onOpen();

    void onError(Exception exc);

    void onSocket(Socket socket);

    void onClose();
}
