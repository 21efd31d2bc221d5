package com.igexin.push.protocol.event;

/** Tells the dispatcher that the connection to the push server is lost. */
public class ConnectionLostEvent {
}
