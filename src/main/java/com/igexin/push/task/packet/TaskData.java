package com.igexin.push.task.packet;

/** The payload of a task packet: its type and bytes. */
public class TaskData {
    public int type;
    public int length;
    public byte[] data;
}
