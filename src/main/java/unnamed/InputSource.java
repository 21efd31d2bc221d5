package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** A source of bytes: reads up to byteCount bytes into the buffer and returns how many, or -1 at the end. */
public interface InputSource extends Closeable {
    long read(okio.a sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
