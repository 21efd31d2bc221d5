package unnamed;

/** Where the samples of one track go. */
public interface SampleOutput {
}
