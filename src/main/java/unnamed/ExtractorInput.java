package unnamed;

import java.io.IOException;

/** The bytes of a media chunk. */
public interface ExtractorInput {
    /** Reads up to length bytes into the buffer; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
