// Stand-in for the push vendor's native security module: it is not loaded here, so every call answers null.
package com.igexin.push.extension.mod;

public final class SecurityUtils {
    public static boolean loadSuccess = false;
    public static String errorMsg = "security module not loaded";

    private SecurityUtils() {
    }

    public static byte[] a() { return null; }

    public static byte[] b(byte[] key, byte[] data, byte[] context) { return null; }

    public static byte[] c(byte[] key, byte[] data, byte[] context) { return null; }

    public static byte[] d(byte[] key) { return null; }

    public static byte[] e() { return null; }

    public static byte[] f(byte[] key, byte[] data, byte[] context) { return null; }

    public static byte[] g(byte[] key, byte[] data, byte[] context) { return null; }

    public static byte[] h(byte[] key) { return null; }

    public static byte[] i(byte[] data) { return null; }

    public static byte[] j() { return null; }

    public static byte[] k() { return null; }

    public static byte[] l(byte[] data, byte[] context) { return null; }

    public static byte[] m(byte[] data, byte[] context) { return null; }
}
