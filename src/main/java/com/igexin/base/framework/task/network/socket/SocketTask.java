package com.igexin.base.framework.task.network.socket;

import com.igexin.base.framework.queue.QueueItem;

/** Work on the push socket; dropped from the queue when the socket closes. */
public abstract class SocketTask extends QueueItem {
}
