// Stand-in for the media player library's adaptive-stream extractor (outside code, kept across chunks): parses nothing.
package unnamed;

public final class AdaptiveExtractor extends BaseExtractor {
}
