package com.heytap.mcssdk.utils;

/** Reads an extra of a delivered Intent; the push service hands them as plain text. */
public class ExtraUtils {
    public static String decode(String value) {
        return value;
    }
}
