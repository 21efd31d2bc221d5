package unnamed;

public final class TypeCExtractor extends BaseExtractor {
}
