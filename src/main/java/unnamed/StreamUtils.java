/*
 * Little-endian integer and UTF-8 helpers over streams, plus deflate and inflate of byte arrays.
 * writeDeflated writes the uncompressed length, then the compressed length, each as 4 bytes, then
 * the deflated data; a reader gets both lengths with readInt and passes them to inflateStream.
 * Short input and malformed data raise IllegalStateException from newIllegalState, not
 * IOException.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class StreamUtils {

    /**
     * Rounds up to a multiple of 8 by clearing the low three bits, then divides: 9 bits gives 16/8
     * = 2 bytes, 8 gives 1, 0 gives 0.
     */
    public static int bitsToBytes(int bits) {
        return (( bits + 8 - 1 ) & ~( 8 - 1 )) / 8;
    }

    public static byte[] deflate(byte[] input) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Closing the stream finishes the compressed data in output; end() then frees the
        // deflater's native memory even if the write fails.
        try(DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(output, deflater)) {
            deflaterOutputStream.write(input);
        } finally {
            deflater.end();
        }
        return output.toByteArray();
    }

    public static RuntimeException newIllegalState(String message) {
        return new IllegalStateException(message);
    }

    public static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] b = new byte[size];
        int r = 0;
        // read may return fewer bytes than asked, so it loops; end of stream first throws, with
        // the expected length in the message.
        while (r < b.length) {
            int ret = in.read(b, r, b.length - r);
            if (ret < 0) {
                throw newIllegalState(StringDecoder._se_v1("").intern() + b.length);
            }
            r += ret;
        }
        return b;
    }

    public static byte[] inflateStream(InputStream in,
                                       int compressedSize,
                                       int decompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] out = new byte[decompressedSize];
            byte[] in2 = new byte[1024 * 2];
            int readTotal = 0;
            int writeTotal = 0;
            // Reads input in 2 KiB chunks, capped so no byte past compressedSize is taken; for
            // example, 5000 bytes are read as 2048, 2048 and 904. The returned array always has
            // length decompressedSize.
            while (!inflater.finished() && !inflater.needsDictionary() && readTotal < compressedSize) {
                int readNow = in.read(in2, 0, Math.min(in2.length, compressedSize - readTotal));
                if (readNow < 0) {
                    throw newIllegalState(StringDecoder._se_v1("").intern() + compressedSize
                            + StringDecoder._se_v1("").intern());
                }
                inflater.setInput(in2, 0, readNow);
                try {
                    int writeNow = inflater.inflate(
                            out, writeTotal, decompressedSize - writeTotal);
                    writeTotal += writeNow;
                } catch (DataFormatException e) {
                    throw newIllegalState(e.getMessage());
                }
                readTotal += readNow;
            }
            // The loop can stop early when the inflater finishes or needs a dictionary, so a count
            // other than compressedSize is rejected here.
            if (readTotal != compressedSize) {
                throw newIllegalState(StringDecoder._se_v1("").intern() + compressedSize
                        + StringDecoder._se_v1("").intern() + readTotal);
            }
            if (!inflater.finished()) {
                throw newIllegalState(StringDecoder._se_v1("").intern());
            }
            return out;
        } finally {
            inflater.end();
        }
    }

    public static String readUtf8String(InputStream in, int size) throws IOException {
        return new String(readFully(in, size), StandardCharsets.UTF_8);
    }

    public static long readLittleEndianLong(InputStream in, int size) throws IOException {
        byte[] b = readFully(in, size);
        long result = 0;
        for (int i = 0; i < size; ++i) {
            // Byte i lands at bit 8*i, so [0x34, 0x12] gives 0x1234; the & 0xFF keeps negative
            // bytes from sign-extending.
            result += ((long) (b[i] & 0xFF)) << (i * 8);
        }
        return result;
    }

    public static int readShort(InputStream in) throws IOException {
        return (int) readLittleEndianLong(in, 2);
    }

    /**
     * Returned as long so that 4-byte values up to 0xFFFFFFFF stay non-negative.
     */
    public static long readInt(InputStream in) throws IOException {
        return readLittleEndianLong(in, 4);
    }

    public static int readByte(InputStream in) throws IOException {
        return (int) readLittleEndianLong(in, 1);
    }

    public static int utf8Length(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[512];
        int len;
        // Stops at the first read that returns 0 or less; neither stream is closed.
        while ((len = in.read(b)) > 0) {
            out.write(b, 0, len);
        }
    }

    public static void writeDeflated(OutputStream out, byte[] b) throws IOException {
        writeInt(out, b.length);
        byte[] d = StreamUtils.deflate(b);
        writeInt(out, d.length);
        out.write(d);
    }

    public static void writeUtf8(OutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // No length is written, so the reader needs the byte count, which utf8Length gives, to
        // call readUtf8String.
        out.write(bytes);
    }

    public static void writeLittleEndian(OutputStream out, long value, int len)
            throws IOException {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // Only the low len bytes are kept, least significant first; writeShort of 0x12345
            // writes 0x45, 0x23 and drops the 0x1.
            b[i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        out.write(b);
    }

    public static void writeShort(OutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 2);
    }

    public static void writeInt(OutputStream out, long value) throws IOException {
        writeLittleEndian(out, value, 4);
    }

    public static void writeByte(OutputStream out, int value) throws IOException {
        writeLittleEndian(out, value, 1);
    }
}
