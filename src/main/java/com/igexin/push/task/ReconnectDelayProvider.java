package com.igexin.push.task;

import com.igexin.push.c.d;

/** The growing wait between checks while the client is offline: the steps of {@link d}. */
public final class ReconnectDelayProvider implements DelayProvider {
    private final d delays = new d();

    @Override
    public long a() {
        return delays.a();
    }
}
