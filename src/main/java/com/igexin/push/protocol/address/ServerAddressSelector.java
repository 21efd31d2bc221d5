package com.igexin.push.protocol.address;

/** Picks the push server address; the index of the one in use, -1 for none. */
public final class ServerAddressSelector {
    public static int currentIndex = -1;

    private ServerAddressSelector() {
    }
}
