package unnamed;

public final class TypeBExtractor extends BaseExtractor {
}
