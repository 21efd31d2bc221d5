// Stand-in for the media player library's container extractors (outside code): hands the input on in blocks, parses nothing.
package unnamed;

import java.io.IOException;

/**
 * The common part of the extractors: reads the input a block at a time and hands each block to the output.
 * read returns 0 (continue) after a block, -1 at the end of the input.
 */
public abstract class BaseExtractor {
    public static final int RESULT_CONTINUE = 0;
    public static final int RESULT_END_OF_INPUT = -1;

    public final byte[] block = new byte[4096];
    public ExtractorOutput output;
    public long position;

    public void init(ExtractorOutput output) {
        this.output = output;
    }

    public int read(ExtractorInput input, SniffCheck seekPosition) throws IOException {
        int read = input.read(block, 0, block.length);
        if (read == -1) {
            return RESULT_END_OF_INPUT;
        }
        position += read;
        seekPosition.position = position;
        if (output != null) {
            output.consume(this, block, read);
        }
        return RESULT_CONTINUE;
    }

    public void seek(long position, long timeUs) {
        this.position = position;
    }
}
