/*
 * Closes streams without throwing: the input and output variants both delegate to closeQuietly,
 * which skips null and logs an IOException from close at debug level instead of propagating it.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

 public abstract class IoUtils4 {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Only IOException is caught here; an unchecked exception thrown by close still
                // reaches the caller.
                Logger3.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        closeQuietly(inputStream);
    }

    public static void closeOutputStream(OutputStream outputStream) {
        closeQuietly(outputStream);
    }
}
