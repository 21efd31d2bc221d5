package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommonUtil2 {
    private CommonUtil2() {
    }

    /** Throws when offset and count do not lie within an array of the length. */
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /** An unmodifiable copy of the list. */
    public static <T> List<T> immutableList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
