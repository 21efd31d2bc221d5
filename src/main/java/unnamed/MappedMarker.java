package unnamed;

/** Marks a read-only collection view. */
public interface MappedMarker {
}
