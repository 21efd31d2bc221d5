package com.igexin.base.core.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.GZIPOutputStream;

/** Stream helpers of the HTTP tasks. */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The bytes gzip-compressed; the input as it is if they cannot be. */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        } catch (Exception e) {
            return data;
        }
        return bytes.toByteArray();
    }
}
