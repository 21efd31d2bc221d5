package unnamed;

/** A progression of ints from first to last by step; last is the last element actually reached. */
public class me0 {
    public static final Companion d = new Companion();
    public final int first;
    public final int last;
    public final int step;

    public me0(int start, int endInclusive, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        if (step == Integer.MIN_VALUE) throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE.");
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof me0 && (isEmpty() && ((me0) other).isEmpty()
                || first == ((me0) other).first && last == ((me0) other).last && step == ((me0) other).step);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : 31 * (31 * first + last) + step;
    }

    @Override
    public String toString() {
        return step > 0 ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + -step;
    }

    public static final class Companion {
        public me0 a(int from, int to, int step) {
            return new me0(from, to, step);
        }
    }
}
