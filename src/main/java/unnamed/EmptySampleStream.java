package unnamed;

/** A sample output that drops what it gets, for tracks nobody asked for. */
public final class EmptySampleStream implements SampleOutput {
}
