package unnamed;

/** Finds a package by name through a class loader. */
public interface PackageLookup {
    Package getPackage(ClassLoader classLoader, String packageName);
}
