/*
 * Reads and writes 64-bit numbers as 8 big-endian bytes starting at an offset.
 */
package com.igexin.base.util.codec;

/** Big-endian numbers in byte arrays. */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking stops sign extension, so byte 0xFF adds 255, not -1; the bytes 00 00 00 00
            // 00 00 00 01 give 1.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static void writeLong(long value, byte[] data, int offset) {
        for (int i = 7; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
