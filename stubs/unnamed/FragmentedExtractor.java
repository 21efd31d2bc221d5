package unnamed;

public final class FragmentedExtractor extends BaseExtractor {
}
