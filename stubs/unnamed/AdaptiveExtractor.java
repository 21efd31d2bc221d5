package unnamed;

public final class AdaptiveExtractor extends BaseExtractor {
}
