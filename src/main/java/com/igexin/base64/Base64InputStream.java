/*
 * Decodes text read from a wrapped InputStream into bytes, four characters at a time, with each
 * character's position in the alphabet string from StringDecoder supplying six bits. read() hands
 * out the bytes of the current group from decoded and pos, and pulls the next group from the input
 * only when those are used up. Carriage returns and line feeds between characters are skipped. A
 * group ending in '=' must be the last data in the input, and after it eof stops further reads. A
 * stray character, a misplaced '=' or a group cut short raises IOException.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

    /**
     * Bytes of the most recent group (one to three, or none at end of input); null before the
     * first read and after the end has been reported.
     */
    private int[] decoded;

    private InputStream in;

    /**
     * Index of the next byte of decoded to return; read() resets it to 0 each time it decodes a
     * new group.
     */
    private int pos = 0;

    /**
     * Set once the input ends or a padded final group is reached; read() then returns -1 after
     * draining decoded.
     */
    private boolean eof = false;

    public Base64InputStream(InputStream input) {

        in = input;
    }

    /**
     * Fills decoded with the next group exactly as read() does but leaves pos unchanged, so a
     * caller must reset pos before taking the new bytes.
     */
    private void decodeGroup() throws IOException {

        char[] data = new char[4];

        //用 index 记录 data 数组中数据的个数
        for (int index = 0; ; ) {

            int bit = in.read();
            String message = StringDecoder._se_v1("").intern();
            if (bit == -1) {
                if (index == 0) {

                    decoded = new int[0];
                    eof = true;

                    return;
                }

                //数据组不完整
                throw new IOException(message);
            }

            char c = (char) bit;
            String alphabet = StringDecoder._se_v1("").intern();
            //判断当前字符是否在字母表中或为 '='
            if (alphabet.indexOf(c) != -1 || c == '=') {

                data[index++] = c;

            } else if (c != '\r' && c != '\n') {

                /*
                 * 每组不能存在除了 '=' 或字母表字符以外的字符,'\n'和'\r'字符除外
                 */
                throw new IOException(message);
            }

            if (index < 4) {
                continue;
            }

            //当 '=' 字符在组的中间时抛出 IOException
            boolean paddingSeen = false;
            for (int i = 0; i < 4; i++) {

                if (data[i] != '=') {
                    if (paddingSeen) {

                        throw new IOException(message);
                    }

                } else if (!paddingSeen) {
                    paddingSeen = true;
                }
            }

            //decoded length
            int decodedLength;
            if (data[3] == '=') {

                //判断流中是否存在多余字符
                int status;
                do {
                    status = in.read();
                } while (status == '\r' || status == '\n');
                if (status != -1) {
                    throw new IOException(message);
                }

                eof = true;
                decodedLength = data[2] != '=' ? 2 : 1;
            }

            else {

                decodedLength = 3;
            }


            //字符串 data 转换为字节数组
            int firstByte = 0;
            for (int i = 0; i < 4; i++) {

                if (data[i] != '=') {

                    firstByte |= alphabet.indexOf(data[i]) << (3 - i) * 6;
                }
            }

            decoded = new int[decodedLength];
            for (int i = 0; i < decodedLength; i++) {

                decoded[i] = firstByte >>> ((2 - i) * 8) & 0xff;
            }

            break;
        }

    }

    @Override
    public final void close() throws IOException {

        in.close();
    }

    //从字符中解码一个字节并读取
    @Override
    public final int read() throws IOException {

        // Leftover bytes of the last group are served first, so the input is touched about once
        // every three bytes.
        if (decoded != null && pos != decoded.length) {
            return decoded[pos++];
        }

        if (eof) {
            return -1;
        }

        char[] data = new char[4];

        //用 index 记录 data 数组中数据的个数
        for (int index = 0; ; ) {

            int bit = in.read();
            String message = StringDecoder._se_v1("").intern();
            if (bit == -1) {
                // The input may end cleanly only between groups; ending after one to three
                // characters of a group throws.
                if (index == 0) {

                    // An empty array here is what makes the check after the loop report -1.
                    decoded = new int[0];
                    eof = true;
                    break;
                }

                //数据组不完整
                throw new IOException(message);
            }

            char c = (char) bit;
            String alphabet = StringDecoder._se_v1("").intern();
            //判断当前字符是否在字母表中或为 '='
            if (alphabet.indexOf(c) != -1 || c == '=') {

                // data keeps only alphabet characters and '='; line breaks don't count towards the
                // four.
                data[index++] = c;

            } else if (c != '\r' && c != '\n') {

                /*
                 * 每组不能存在除了 '=' 或字母表字符以外的字符,'\n'和'\r'字符除外
                 */
                throw new IOException(message);
            }

            if (index < 4) {
                continue;
            }


            //当 '=' 字符在组的中间时抛出 IOException
            boolean paddingSeen = false;
            // Once an '=' is seen, any later non-'=' in the group throws, so "ab=c" is rejected
            // while "ab==" and "abc=" pass.
            for (int i = 0; i < 4; i++) {

                if (data[i] != '=') {
                    if (paddingSeen) {

                        throw new IOException(message);
                    }

                } else if (!paddingSeen) {
                    paddingSeen = true;
                }
            }

            //decoded length
            int decodedLength;
            // Only the fourth character decides whether the group is padded: "abc=" yields 2
            // bytes, "ab==" yields 1, and a group with no '=' yields 3.
            if (data[3] == '=') {

                //判断流中是否存在多余字符
                int status;
                // Drains trailing line breaks; any other character after a padded group means data
                // follows the padding, which throws.
                do {
                    status = in.read();
                } while (status == '\r' || status == '\n');
                if (status != -1) {
                    throw new IOException(message);
                }

                eof = true;
                decodedLength = data[2] != '=' ? 2 : 1;
            }

            else {

                decodedLength = 3;
            }


            //字符串 data 转换为字节数组
            int firstByte = 0;
            // Packs the four 6-bit indices into 24 bits, first character highest: indices 19, 22,
            // 5, 46 give 19<<18 | 22<<12 | 5<<6 | 46 = 0x4D616E. An '=' contributes zero bits.
            for (int i = 0; i < 4; i++) {

                if (data[i] != '=') {

                    firstByte |= alphabet.indexOf(data[i]) << (3 - i) * 6;
                }
            }

            decoded = new int[decodedLength];
            for (int i = 0; i < decodedLength; i++) {

                // Takes bytes from the top of the 24 bits down: for 0x4D616E, i=0,1,2 give 0x4D,
                // 0x61, 0x6E; with two bytes only the top two are kept.
                decoded[i] = firstByte >>> ((2 - i) * 8) & 0xff;
            }

            break;
        }

        // Reached when the input ended exactly on a group boundary; decoded is cleared and eof is
        // already set, so this call and every later one return -1.
        if (decoded.length == 0) {
            decoded = null;
            return -1;
        }

        pos = 0;
        return decoded[pos++];
    }
}
