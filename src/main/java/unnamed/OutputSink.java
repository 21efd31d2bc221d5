package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/** A receiver of bytes: takes byteCount bytes from the head of the buffer. */
public interface OutputSink extends Closeable, Flushable {
    void write(okio.a source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
