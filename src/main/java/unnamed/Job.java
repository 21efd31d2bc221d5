package unnamed;

/** A unit of background work with a result of type T. */
public interface Job<T> {
}
