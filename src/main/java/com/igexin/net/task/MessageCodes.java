package com.igexin.net.task;

/** What the socket handler does with a message: its what is the ordinal. */
public enum MessageCodes {
    CONNECT, LISTEN, PAUSE, STOP, EXIT
}
