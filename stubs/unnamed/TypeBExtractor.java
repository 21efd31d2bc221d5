// Stand-in for one of the media player library's reusable container extractors (outside code): parses nothing.
package unnamed;

public final class TypeBExtractor extends BaseExtractor {
}
