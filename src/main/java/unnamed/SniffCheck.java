package unnamed;

/** Where the next read should start when an extractor asks for a seek. */
public final class SniffCheck {
    public long position;
}
