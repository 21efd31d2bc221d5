/*
 * Packs an int into four big-endian bytes and back, for example 0x01020304 becomes {1, 2, 3, 4}.
 */
package com.xiaomi.push;

/** Four-byte big-endian int codec. */
public class d {
    public static int a(byte[] bytes) {
        // The array needs at least four bytes, and only the first four are read. The & 0xff stops
        // sign extension, so the byte -1 adds 255 rather than -1.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static byte[] a(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
