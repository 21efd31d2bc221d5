/*
 * Parses text as an int and returns 0 for null, non-numeric or out-of-range text.
 */
package com.heytap.mcssdk.utils;

/** Small helpers. */
public class Utils {
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
