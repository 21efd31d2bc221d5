package com.igexin.push.config;

/** Limits of the push client's HTTP requests. */
public final class Config {
    /** The largest request body, in KB, that the signed HTTP task sends. */
    public static final int MAX_BODY_SIZE_KB = 1024;

    private Config() {
    }
}
