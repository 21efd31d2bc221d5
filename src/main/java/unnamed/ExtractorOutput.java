package unnamed;

/** Receives what an extractor read. */
public interface ExtractorOutput {
    void consume(BaseExtractor extractor, byte[] data, int length);
}
