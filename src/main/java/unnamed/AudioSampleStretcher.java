/*
 * Lengthens interleaved 16-bit PCM, mono or stereo, by copying every input frame to the output and
 * inserting repeats of the last written frame between them. stretch works out how many frames to
 * add. On each step it takes from whichever stream, original or inserted, has the larger fraction
 * still left, which spreads the repeats evenly.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ShortBuffer;

public class AudioSampleStretcher implements Stretcher {
    // Repeats the sample written one frame earlier into the output.
    public static short peekPrevious(ShortBuffer output, ShortBuffer input, int frameSize, int channels) {
        return output.get(output.position() - channels);
    }

    public static float ratio(int currentPos, int totalLength) {
        return (float) currentPos / (float) totalLength;
    }

    @Override
    public void stretch(ShortBuffer input, int inputLength, ShortBuffer output, int targetLength, int channels) {
        // Only lengthening is supported, so the target must be at least the input length.
        if (inputLength > targetLength) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        if (channels != 1 && channels != 2) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + channels);
        }

        int inputFrames = input.remaining() / channels;
        // The frame count comes from the buffer, and the two lengths only set the scale, rounded
        // up: 4 frames scaled by 1.5 give 6.
        int outputFrames = (int) Math.ceil(inputFrames * ((double) targetLength / (double) inputLength));
        int gap = outputFrames - inputFrames;
        // Both fractions start at 1 and fall as frames are used. With no gap, insertRatio is 0/0
        // (NaN), but the zero-gap test in the loop means it is never compared.
        float originRatio = ratio(inputFrames, inputFrames), insertRatio = ratio(gap, gap);
        int currentInput = inputFrames, currentInsertGap = gap;

        while (currentInput > 0 || currentInsertGap > 0) {
            // Ties go to input frames. Example with 4 frames and a gap of 2: in1, repeat, in2,
            // in3, repeat, in4.
            if (currentInput > 0 && (currentInsertGap == 0 || originRatio >= insertRatio)) {
                output.put(input.get());
                if (channels == 2) {
                    output.put(input.get());
                }
                currentInput--;
                originRatio = ratio(currentInput, inputFrames);
            } else {
                // For stereo the first put moves position forward by one, so the second read at
                // position minus 2 picks up the right-channel sample of the same earlier frame.
                output.put(peekPrevious(output, input, 1, channels));
                if (channels == 2) {
                    output.put(peekPrevious(output, input, 2, channels));
                }
                currentInsertGap--;
                insertRatio = ratio(currentInsertGap, gap);
            }
        }
    }
}
