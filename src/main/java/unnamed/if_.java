package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Certificate pins: for each host, the public key digests accepted. */
public final class if_ {
    public final Map<String, Set<String>> pins;

    public if_(Map<String, Set<String>> pins) {
        this.pins = Collections.unmodifiableMap(new HashMap<>(pins));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof if_ && ((if_) other).pins.equals(pins);
    }

    @Override
    public int hashCode() {
        return pins.hashCode();
    }
}
