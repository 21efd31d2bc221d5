/*
 * Copies a stream into a file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** Writes the stream to the file and closes the stream. */
    public static void copy(InputStream data, File file) throws IOException {
        // Try-with-resources closes both the stream and the file even when a read or write throws;
        // an existing file is overwritten.
        try (InputStream in = data; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8192-byte blocks until read returns -1, and writes only the bytes that were
            // actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
