package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Options of an encode, by name. */
public final class EncodeOptions {
    public final Map<String, Object> values = new HashMap<>();
}
