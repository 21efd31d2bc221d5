/*
 * Deletes files and closes streams without throwing. It logs an error when a delete returns false
 * or a close throws IOException, and it ignores null arguments.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils3 {
    public static void deleteQuietly(File file) {
        // A file that does not exist is skipped without logging. Only an existing file that fails
        // to delete is reported.
        if (file != null && file.exists() && !file.delete()) {
            Log.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            }
        }
    }

    /**
     * The stream overloads cast to Closeable, so all three close paths handle errors the same way.
     */
    public static void closeQuietly(InputStream inputStream) {
        closeQuietly((Closeable) inputStream);
    }

    public static void closeQuietly(OutputStream outputStream) {
        closeQuietly((Closeable) outputStream);
    }
}
