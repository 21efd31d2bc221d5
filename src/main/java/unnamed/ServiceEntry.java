package unnamed;

/**
 * A service a module offers: its interface and its implementation.
 */
public class ServiceEntry {
    public final Class<?> type;
    public final Class<?> implementation;

    public ServiceEntry(Class<?> type, Class<?> implementation) {
        this.type = type;
        this.implementation = implementation;
    }
}
