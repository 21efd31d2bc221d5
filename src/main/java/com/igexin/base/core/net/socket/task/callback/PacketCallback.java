package com.igexin.base.core.net.socket.task.callback;

import com.igexin.net.task.Packet;

/** Told by the socket writer: a packet goes out (onTask), the writer closed (onOpen) or failed. */
public interface PacketCallback {
    void onOpen();

    void onTask(Packet packet);

    void onError(Exception exc);
}
