package unnamed;

public final class TypeDExtractor extends BaseExtractor {
}
