package com.igexin.base.util.bytes;

/** Big-endian numbers written into byte arrays, and array copies that report the bytes copied. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** Copies length bytes and returns the number copied. */
    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return length;
    }

    public static int writeInt(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
        return 4;
    }

    public static int writeShort(short value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
        return 2;
    }
}
