/*
 * Turns bytes into hexadecimal text, two digits per byte, in upper or lower case.
 */
package unnamed;

/**
 * Hex text of a digest.
 */
public final class HashEncoder {
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
    private static final char[] LOWER = "0123456789abcdef".toCharArray();

    private HashEncoder() {
    }

    public static String encode(byte[] data, boolean upperCase) {
        char[] digits = upperCase ? UPPER : LOWER;
        StringBuilder out = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The masks drop sign extension: byte 0xAB (-85) gives (b >> 4) & 0xF = 10 and b & 0xF
            // = 11, so "ab" or "AB".
            out.append(digits[(b >> 4) & 0xF]).append(digits[b & 0xF]);
        }
        return out.toString();
    }
}
