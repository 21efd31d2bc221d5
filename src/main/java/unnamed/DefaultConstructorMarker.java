package unnamed;

// Marks default-argument constructors; the same marker as ConstructorMarker.
public final class DefaultConstructorMarker extends ConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
