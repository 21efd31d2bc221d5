package unnamed;

/** Marks the constructor overload that takes a mask of defaulted arguments. */
public final class oq {
    private oq() {
    }
}
