package unnamed;

import java.nio.ShortBuffer;

/** Stretches PCM frames of the input to fill a longer output. */
public interface Stretcher {
    void stretch(ShortBuffer input, int inputLength, ShortBuffer output, int targetLength, int channels);
}
