/*
 * Closes streams through a helper, and reads an input stream fully into a byte array.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the network framework.
 */
public class IoUtils {
    public static void closeSecure(Closeable closeable) {
        unnamed.IoUtils3.closeQuietly(closeable);
    }

    /**
     * Copies the stream in chunks of up to 4096 bytes until read returns -1, and returns
     * everything read; the stream is not closed here. Read errors propagate to the caller.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
