package unnamed;

import java.io.InputStream;

/** Data that can be read as a stream. */
public interface ByteSource {
    InputStream getData();
}
