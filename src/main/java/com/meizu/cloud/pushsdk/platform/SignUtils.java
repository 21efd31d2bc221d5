/*
 * Joins each field as key=value with no separator between pairs, appends the secret, and returns
 * the lowercase hex MD5 of the UTF-8 bytes.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** Signs request fields: MD5 hex of "key=value" pairs in their order, followed by the secret. */
public class SignUtils {
    public static String sign(Map<String, String> fields, String secret) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order: {a=1, b=2} with secret s hashes the text
        // a=1b=2s.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sb.append(field.getKey()).append('=').append(field.getValue());
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A hashing failure yields an empty string instead of an exception.
            return "";
        }
    }
}
