// Stand-in for the media player library's fragmented-file extractor (outside code, kept across chunks): parses nothing.
package unnamed;

public final class FragmentedExtractor extends BaseExtractor {
}
