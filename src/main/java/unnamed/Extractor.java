package unnamed;

import java.io.IOException;

/** A media container reader that a chunk source may keep and reuse between chunks. */
public interface Extractor {
    /** True when the input is in the format this extractor reads. */
    boolean sniff(ExtractorInput input) throws IOException;

    void resetPosition();

    boolean canReuse();

    void init(ExtractorOutput output);

    /** True for the extractors that keep state across chunks and cannot be made anew. */
    boolean isSpecial();

    Extractor createNew();
}
