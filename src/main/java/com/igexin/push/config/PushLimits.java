package com.igexin.push.config;

/** Limits of the push client: how often a cached message is sent before it is dropped. */
public final class PushLimits {
    public static int maxRetry = 5;

    private PushLimits() {
    }
}
