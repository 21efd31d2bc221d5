package unnamed;

import java.util.Random;

/** One Random for each thread. */
public final class PerThreadRandom extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
