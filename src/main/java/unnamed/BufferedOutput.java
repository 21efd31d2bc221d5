package unnamed;

import java.io.IOException;

/** A sink that keeps a buffer, so that small writes go out together. */
public interface BufferedOutput extends OutputSink {
    /** Writes byteCount bytes of the array from offset. */
    BufferedOutput D(byte[] source, int offset, int byteCount) throws IOException;
}
