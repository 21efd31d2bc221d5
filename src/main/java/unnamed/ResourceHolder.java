package unnamed;

/** Holds a decoded resource. */
public interface ResourceHolder<T> {
    T get();
}
