/*
 * Static helpers that bound ints and longs and build Kotlin integer ranges; for example, maxInt(3,
 * 5) gives 5 and minInt(3, 5) gives 3.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public class RangeUtils extends MathBase {
    public static final int maxInt(int value, int minimumValue) {
    return value < minimumValue ? minimumValue : value;
   }
   public static final long maxLong(long value, long minimumValue) {
      return value < minimumValue ? minimumValue : value;
   }
   public static final int minInt(int value, int maximumValue) {
      return value > maximumValue ? maximumValue : value;
   }
   public static final long minLong(long value, long maximumValue) {
      return value > maximumValue ? maximumValue : value;
   }
   /**
    * Rejects an inverted range before clamping. For example, clampInt(12, 0, 10) gives 10,
    * clampInt(-2, 0, 10) gives 0, and clampInt(5, 10, 0) throws.
    */
   public static final int clampInt(int value, int minimumValue, int maximumValue) {
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + maximumValue + StringDecoder._se_v1("").intern() + minimumValue + "");
      } else if (value < minimumValue) {
         return minimumValue;
      } else {
         return value > maximumValue ? maximumValue : value;
      }
   }
   public static final IntProgression downTo(int from, int to) {
      // Counts down with step -1 and includes both ends, so downTo(5, 2) yields 5, 4, 3, 2.
      return IntProgression.Companion.fromClosedRange(from, to, -1);
   }
   // Exclusive upper bound; an empty range when nothing lies below "to".
   public static final IntRange until(int from, int to) {
      // At Integer.MIN_VALUE, to - 1 would wrap to Integer.MAX_VALUE, which is why the empty range
      // is returned explicitly. until(0, 3) gives 0..2.
      return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
   }
}
