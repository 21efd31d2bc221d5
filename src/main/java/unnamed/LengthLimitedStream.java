/*
 * Wraps a stream so that reads, skips and available stay within a byte budget set at construction,
 * and reports end of stream once the budget is spent, even if the inner stream has more.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A stream that ends after the given number of bytes. */
public final class LengthLimitedStream extends FilterInputStream {
    private int remaining;

    public LengthLimitedStream(InputStream in, int length) {
        super(in);
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b != -1) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // The request is cut to remaining: with 10 bytes left, a 4096-byte read asks the inner
        // stream for at most 10; a result of -1 or 0 leaves the budget unchanged.
        int read = super.read(buffer, offset, Math.min(count, remaining));
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = super.skip(Math.min(count, remaining));
        // The cast keeps the value, since skipped is at most remaining, which is an int.
        remaining -= (int) skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return Math.min(super.available(), remaining);
    }

    @Override
    public boolean markSupported() {
        // Mark and reset are refused because a reset would not restore remaining.
        return false;
    }
}
