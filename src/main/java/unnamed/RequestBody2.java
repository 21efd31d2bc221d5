/*
 * Abstract request payload that reports its media type and length and writes itself to a
 * BufferedOutput. createFromBytes and createFromBytesRange wrap a slice of a byte array in an
 * anonymous subclass that answers all three from captured values.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;

import javax.annotation.Nullable;

public abstract class RequestBody2 {

    @Nullable
    public abstract MediaType2 contentType();

    public abstract void writeTo(BufferedOutput sink) throws IOException;

    public abstract long contentLength() throws IOException;

    public boolean isOneShot() {
        return false;
    }

    public boolean isDuplex() {
        return false;
    }

    public static RequestBody2 createFromBytes(@Nullable final MediaType2 contentType, final byte[] content) {
        // Covers the whole array, from offset 0 through content.length.
        return createFromBytesRange(contentType, content, 0, content.length);
    }

    public static RequestBody2 createFromBytesRange(@Nullable final MediaType2 contentType, final byte[] content, final int offset, final int byteCount) {
        if (content == null) {
            throw new NullPointerException(StringDecoder.decodeString("").intern());
        } else {
            // Checks offset and byteCount against content.length before the body is built, not
            // later when writeTo runs.
            CommonUtil2.checkOffsetAndCount(content.length, offset, byteCount);
            return new RequestBody2() {
                @Nullable
                public MediaType2 contentType() {
                    return contentType;
                }

                public long contentLength() {
                    // Reports the slice size, not the array size; for example, a 100-byte array
                    // with offset 10 and count 20 reports 20.
                    return byteCount;
                }

                public void writeTo(BufferedOutput sink) throws IOException {
                    // The array reference is captured, so changes made to it before writeTo runs
                    // change what is written.
                    sink.D(content, offset, byteCount);
                }
            };
        }
    }
}
