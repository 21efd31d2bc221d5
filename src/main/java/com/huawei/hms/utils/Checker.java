/*
 * Both methods return their argument unchanged, so they can wrap an expression. They differ only
 * in the exception thrown: IllegalStateException or NullPointerException.
 */
package com.huawei.hms.utils;

/**
 * Argument checks that throw on null.
 */
public class Checker {
    public static <T> T assertNonNull(T object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
        return object;
    }

    public static <T> T checkNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
