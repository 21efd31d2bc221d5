package com.igexin.push.session;

/** Listens to what the push session reports: packets received, socket closed, connection lost. */
public interface PacketListener {
    void start();

    void stop();

    boolean handle(Object event);
}
