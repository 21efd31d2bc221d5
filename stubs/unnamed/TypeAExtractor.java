package unnamed;

public final class TypeAExtractor extends BaseExtractor {
}
