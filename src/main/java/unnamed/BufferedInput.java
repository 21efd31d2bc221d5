package unnamed;

/** A source that reads ahead into a buffer. */
public interface BufferedInput extends InputSource {
}
