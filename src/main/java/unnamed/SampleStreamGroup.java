/*
 * Holds parallel arrays of stream ids and sample streams, indexed alike, and resolves an output
 * for a track type by matching it against the ids. It also passes per-stream calls to every stream
 * in array order.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class SampleStreamGroup implements ChunkReader.SampleOutputProvider {
    public final int[] streamIds;
    public final com.google.android.exoplayer2.source.p[] sampleStreams;

    public SampleStreamGroup(int[] streamIds, com.google.android.exoplayer2.source.p[] sampleStreams) {
        this.streamIds = streamIds;
        this.sampleStreams = sampleStreams;
    }

    public int[] getStreamStates() {
        int[] states = new int[sampleStreams.length];

        for (int i = 0; i < sampleStreams.length; i++) {
            states[i] = sampleStreams[i].G();
        }

        return states;
    }

    public void seekTo(long seekDurationMs) {
        for (com.google.android.exoplayer2.source.p sampleStream : sampleStreams) {
            sampleStream.a0(seekDurationMs);
        }
    }

    @Override
    public SampleOutput getOutput(int group, int trackType) {
        // Linear search where the first match wins: with streamIds {3,5} and trackType 5 it
        // returns sampleStreams[1]. A type with no match is logged and gets a new
        // EmptySampleStream.
        int i = 0;
        while (i < streamIds.length) {
            if (trackType == streamIds[i]) {
                return sampleStreams[i];
            }
            i++;
        }
        // 일치하는 트랙이 없으면 로그를 남기고 빈 출력을 반환
        DebugLog.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + trackType);
        return new EmptySampleStream();
    }
}
