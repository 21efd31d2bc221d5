package unnamed;

public final class ChunkReader {
    private ChunkReader() {
    }

    /** Gives the output for the track of the type. */
    public interface SampleOutputProvider {
        SampleOutput getOutput(int id, int type);
    }
}
