/*
 * Encrypts or decrypts a byte array with the RC4 stream cipher: the key shuffles a 256-entry state
 * table, and each data byte is XORed with the next byte that table yields. Because XOR is its own
 * inverse, crypt() and decrypt() perform the same operation, and both convert the key string with
 * the platform default charset.
 */
package com.igexin.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

    private static final String EMPTY = "";

    private static String emptyKey() {
        return null;
    }

    //交换数组元素
    private static void swap(int[] s, int a, int b) {

        int old = s[a];
        s[a] = s[b];
        s[b] = old;
    }

    private static boolean isValidKey(byte[] key) {

        boolean result;
        int keyLength = key.length;
        // Keys must be 1 to 256 bytes long with at most three bytes equal to 0x0e; any other key
        // is rejected with IllegalArgumentException.
        if (0 < keyLength && keyLength <= 256) {

            //记录等于 0x0e 的元素数量
            int count = 0;
            for (byte b : key) {

                if ((0xff & b) == 0x0e) {
                    count++;
                    if (count > 3) {
                        //每组 key 不允许有超过 3 次的 0x0e
                        result = false;
                        return result;
                    }
                }
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static byte[] crypt(byte[] data, String key) {

        return cryptWithKey(data, key.getBytes());
    }

    public static byte[] cryptWithKey(byte[] data, byte[] key) {

        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        int dataLength = data.length;
        // Empty data is rejected too, so callers must not pass a zero-length array.
        if (dataLength <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        int[] s = new int[256];

        for (int i = 0; i < 256; i++) {

            //初始化 S 盒
            s[i] = i;
        }

        //根据 key 打乱 S 盒
        int j = 0;
        for (int i = 0; i < 256; i++) {

            int keyLength = key.length;
            // The key repeats across the 256 steps: with a 5-byte key, i=7 uses key[2].
            int m = key[i % keyLength] & 0xff;
            j = (s[i] + j + m) % 256;
            swap(s, i, j);
        }

        byte[] result = new byte[dataLength];
        int i = 0;
        j = 0;
        for (int k = 0; k < dataLength; k++) {

            // i is advanced before use, so the first output byte comes from i=1.
            i = (++i) % 256;

            j = (j + s[i]) % 256;

            swap(s, i, j);

            // The table is swapped at every step, so each keystream byte depends on its position
            // in the data.
            result[k] = (byte) (s[(s[i] + s[j]) % 256] ^ data[k]);
        }

        return result;
    }

    public static byte[] decrypt(byte[] data, String key) {

        return cryptWithKey(data, key.getBytes());
    }
}
