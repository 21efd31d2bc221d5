package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * A contract for starting an Activity for a result: the Intent to start, an answer without starting, and the result.
 */
public abstract class ResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    /** An answer that needs no Activity, or null to start one. */
    public ResultContractOutput<O> createSynchronousResult(Context context, I input) {
        return null;
    }

    public abstract O parseResult(int resultCode, Intent intent);

    public static final class ResultContractOutput<T> {
        public final T value;

        public ResultContractOutput(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
