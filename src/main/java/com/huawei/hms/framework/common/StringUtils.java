package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers of the network framework.
 */
public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Masks the digits and letters of a message except its first and last character. */
    public static String anonymizeMessage(String message) {
        if (message == null || message.length() <= 2) {
            return message;
        }
        StringBuilder sb = new StringBuilder(message.length());
        sb.append(message.charAt(0));
        for (int i = 1; i < message.length() - 1; i++) {
            char ch = message.charAt(i);
            sb.append(Character.isLetterOrDigit(ch) ? '*' : ch);
        }
        return sb.append(message.charAt(message.length() - 1)).toString();
    }
}
