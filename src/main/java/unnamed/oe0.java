package unnamed;

/** The ints from first to last, step 1. */
public final class oe0 extends me0 {
    public static final Companion e = new Companion();
    static final oe0 EMPTY = new oe0(1, 0);

    public oe0(int first, int last) {
        super(first, last, 1);
    }

    public boolean contains(int value) {
        return first <= value && value <= last;
    }

    public static final class Companion {
        public oe0 a() {
            return EMPTY;
        }
    }
}
