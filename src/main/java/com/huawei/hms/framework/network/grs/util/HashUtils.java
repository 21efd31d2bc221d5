/*
 * Turns strings into lowercase hex digests and masks characters of a name. hash encodes the text
 * with a fixed charset, digests it with a fixed MessageDigest algorithm and hex-encodes the bytes.
 * It returns null if either the charset or the algorithm is unavailable. mask walks the string one
 * character at a time and replaces some of the characters that match a fixed pattern.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtils {

    private static final String TAG = "";

    public static String hash(String str) {
        return hashWithAlgorithm(str, StringDecoder.decodeString("").intern());
    }

    private static String hashWithAlgorithm(String text, String algorithm) {
        byte[] src = null;
        try {
            // A null text throws NullPointerException here, since getBytes is called on it
            // directly.
            src = text.getBytes(StringDecoder.decodeString("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecoder.decodeString("").intern());
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
            byte[] digestBytes = digest.digest(src);
            return toHex(digestBytes);

        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, StringDecoder.decodeString("").intern());
        }
        return null;
    }

    private static String toHex(byte[] digestBytes) {
        StringBuffer hashString = new StringBuffer();
        for (int i = 0; i < digestBytes.length; i++) {
            // Masking with 0xFF keeps the byte unsigned, so -1 becomes ff rather than ffffffff.
            // Values below 16 give a single hex digit, and the decoded prefix string is appended
            // before it.
            String hex = Integer.toHexString(0xFF & digestBytes[i]);
            if (hex.length() == 1) {
                hashString.append(StringDecoder.decodeString("").intern());
            }
            hashString.append(hex);
        }
        return hashString.toString();
    }

    private static final Pattern maskPattern = Pattern.compile(StringDecoder.decodeString("").intern());

    // Replaces every second character matching the pattern with the mask string.
    public static String mask(String package_name) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(package_name)) {
            return package_name;
        }
        String maskString = StringDecoder.decodeString("").intern();
        // A one-character input is replaced entirely by the mask string, whether or not it matches
        // the pattern.
        if (package_name.length() == 1) {
            return maskString;
        }
        int index = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < package_name.length(); i++) {
            String str = "" + package_name.charAt(i);
            Matcher matcher = maskPattern.matcher(str);
            if (matcher.matches()) {
                // index counts only matching characters and is checked before it increments, so
                // the 2nd, 4th and later matches are masked. For example, if every character of
                // abcd matches, b and d are replaced.
                if (index++ % 2 == 1) {
                    str = maskString;
                }
            }
            sb.append(str);
        }
        return sb.toString();
    }
}
