package unnamed;

import java.util.Random;

/** A source of a Random to draw from. */
public abstract class RandomSource {
    public abstract Random getRandom();

    public int nextInt(int bound) {
        return getRandom().nextInt(bound);
    }
}
