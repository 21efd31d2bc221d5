package com.igexin.push.protocol.event;

/** Tells the dispatcher that the push socket closed. */
public class SocketClosedEvent {
}
