/*
 * Guards arguments, state, nulls and index ranges, throwing IllegalArgumentException,
 * IllegalStateException, NullPointerException or IndexOutOfBoundsException when a condition fails.
 * Each check method tests its condition first and builds a message only on failure, so a passing
 * check formats nothing. Index checks hand message building to the bad* methods, which choose a
 * template by the bound that was broken and fill it through TemplateFormatter. The index checks
 * return the index they accepted, so a caller can check and use it in one expression.
 */
package unnamed;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Objects;

import javax.annotation.CheckForNull;

public final class Checks {
    /**
     * Builds the message for a rejected element index. A negative index is reported first; after
     * that a negative size is itself treated as an error. Example: index 0 with size -1 fails
     * index >= size in checkElementIndex, so this method throws IllegalArgumentException instead
     * of returning text.
     */
    public static String badElementIndex(int index, int size, String desc) {
        if (index < 0) {
            return TemplateFormatter.format(H3fbe2a2e._se_v1("").intern(), desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException((H3fbe2a2e._se_v1("").intern() + size));
        } else {
            return TemplateFormatter.format(H3fbe2a2e._se_v1("").intern(), desc, index, size);
        }
    }

    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return TemplateFormatter.format(H3fbe2a2e._se_v1("").intern(), desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException((H3fbe2a2e._se_v1("").intern() + size));
        } else {
            return TemplateFormatter.format(H3fbe2a2e._se_v1("").intern(), desc, index, size);
        }
    }

    /**
     * Finds which bound of a start/end range failed by testing start against [0, size] first, then
     * end. If both lie in range, the only fault left is end < start, so that message reports end
     * and then start; start 2, end 1, size 5 takes this last branch.
     */
    public static String badPositionIndexes(int start, int end, int size) {
        if (start >= 0 && start <= size) {
            return (end < 0 || end > size) ? badPositionIndex(end, size, H3fbe2a2e._se_v1("").intern()) : TemplateFormatter.format(H3fbe2a2e._se_v1("").intern(), end, start);
        }
        return badPositionIndex(start, size, H3fbe2a2e._se_v1("").intern());
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, @CheckForNull Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Primitive parameters are boxed only on the failure path, so a passing check allocates
     * nothing.
     */
    public static void checkArgument(boolean expression, String errorMessageTemplate, int p1) {
        if (!expression) {
            throw new IllegalArgumentException(TemplateFormatter.format(errorMessageTemplate, Integer.valueOf(p1)));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, int p1, int p2) {
        if (!expression) {
            throw new IllegalArgumentException(TemplateFormatter.format(errorMessageTemplate, Integer.valueOf(p1), Integer.valueOf(p2)));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, long p1) {
        if (!expression) {
            throw new IllegalArgumentException(TemplateFormatter.format(errorMessageTemplate, Long.valueOf(p1)));
        }
    }

    @CanIgnoreReturnValue
    public static int checkElementIndex(int index, int size) {
        return checkElementIndex(index, size, H3fbe2a2e._se_v1("").intern());
    }

    @CanIgnoreReturnValue
    public static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(badElementIndex(index, size, desc));
        }
        return index;
    }

    @CanIgnoreReturnValue
    public static <T> T checkNotNull(@CheckForNull T reference) {
        // Throws a NullPointerException with no message when reference is null.
        return Objects.requireNonNull(reference);
    }

    @CanIgnoreReturnValue
    public static <T> T checkNotNull(@CheckForNull T reference, @CheckForNull Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    @CanIgnoreReturnValue
    public static int checkPositionIndex(int index, int size) {
        return checkPositionIndex(index, size, H3fbe2a2e._se_v1("").intern());
    }

    @CanIgnoreReturnValue
    public static int checkPositionIndex(int index, int size, String desc) {
        // A position index may equal size, which marks the slot just past the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, desc));
        }
        return index;
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        // Accepts 0 <= start <= end <= size, so an empty range where start equals end passes, even
        // when both equal size.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(badPositionIndexes(start, end, size));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, @CheckForNull Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, @CheckForNull Object p1) {
        if (!expression) {
            throw new IllegalStateException(TemplateFormatter.format(errorMessageTemplate, p1));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, int p1) {
        if (!expression) {
            throw new IllegalStateException(TemplateFormatter.format(errorMessageTemplate, Integer.valueOf(p1)));
        }
    }
}
