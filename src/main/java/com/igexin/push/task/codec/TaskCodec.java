package com.igexin.push.task.codec;

/** The sequence number of the packets the client sends; -1 before the first after a start. */
public final class TaskCodec {
    public static int sequence = -1;

    private TaskCodec() {
    }
}
