// Stand-in for the media player library's extractor set up with a track's language and allocator (outside code): parses nothing.
package unnamed;

/** An extractor set up with the language of the track's format and the allocator of its samples. */
public final class ConfigurableExtractor extends BaseExtractor {
    public final String language;
    public final Allocator allocator;

    public ConfigurableExtractor(String language, Allocator allocator) {
        this.language = language;
        this.allocator = allocator;
    }
}
