package unnamed;

// Marks the synthetic constructors of companions; never made.
public class ConstructorMarker {
    ConstructorMarker() {
    }
}
