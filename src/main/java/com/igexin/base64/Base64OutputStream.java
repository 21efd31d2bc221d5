/*
 * Encodes bytes written to it as text on a wrapped OutputStream, packing each run of three bytes
 * into 24 bits and emitting four characters from the StringDecoder alphabet, six bits each. A
 * partial run of one or two bytes is emitted, padded with '=', only when encodeBlock() is called
 * directly or through close(). When maxLineLength is positive, a separator string is written
 * before a block once the current line holds exactly that many characters.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

    /**
     * 待编码的字节依次存放在 buffer 的低 24 位中
     * */
    private int buffer = 0;

    private int bufferedCount = 0;

    //当前行的字符数
    private int lineLength = 0;

    private OutputStream out;

    /**
     * 一行字符的最大数量，小于等于 0 时不分行
     * */
    private int maxLineLength;

    private Base64OutputStream(OutputStream output) {

        this(output, 76);
    }

    public Base64OutputStream(OutputStream output, int max) {

        out = output;

        maxLineLength = max;
    }

    //将缓存中的字节（最多三个）编码成 4 个字符写入流中
    public final void encodeBlock() throws IOException {

        //之前有接收到的 byte
        if (bufferedCount <= 0) {
            return;
        }

        // The separator goes before the next block, not after a full line, so the output never
        // ends with a trailing separator.
        if (maxLineLength > 0 && lineLength == maxLineLength) {

            //一行已达到最大字符数，先写入分隔内容
            out.write(StringDecoder._se_v1("").intern().getBytes());
            lineLength = 0;
        }

        String alphabet = StringDecoder._se_v1("").intern();

        //截取 AAAA AABB BBBB CCCC CCDD DDDD
        char c0 = alphabet.charAt(buffer << 8 >>> 26);
        char c1 = alphabet.charAt(buffer << 14 >>> 26);

        // One buffered byte gives two characters plus "==", and two bytes give three characters
        // plus "=".
        char c2 = bufferedCount < 2? '=' : alphabet.charAt(buffer << 20 >>> 26);
        char c3 = bufferedCount < 3? '=' : alphabet.charAt(buffer << 26 >>> 26);

        out.write(c0);
        out.write(c1);
        out.write(c2);
        out.write(c3);

        lineLength += 4;

        bufferedCount = 0;
        buffer = 0;
    }

    @Override
    public final void close() throws IOException {

        //将缓存中的内容冲刷到目标流中。
        encodeBlock();

        out.close();
    }

    @Override
    public final void write(int oneByte) throws IOException {

        int value = 0xff & oneByte;


        // The first byte goes to bits 16-23, the second to 8-15 and the third to 0-7; bytes 0x4D,
        // 0x61, 0x6E leave buffer at 0x4D616E.
        buffer = (value << (16 - bufferedCount * 8)) | buffer;

        bufferedCount = bufferedCount + 1;

        if (bufferedCount == 3) {
            encodeBlock();
        }
    }
}
