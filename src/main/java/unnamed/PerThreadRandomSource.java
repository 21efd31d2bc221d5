/*
 * Supplies a Random taken from a PerThreadRandom holder and fails fast if the holder yields null.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Random;

public final class PerThreadRandomSource extends RandomSource {
   public final PerThreadRandom randomHolder = new PerThreadRandom();

   @Override
   public Random getRandom() {
      Random random = this.randomHolder.get();
      Preconditions2.checkNotNull(random, StringDecoder._se_v1("").intern());
      return random;
   }
}
