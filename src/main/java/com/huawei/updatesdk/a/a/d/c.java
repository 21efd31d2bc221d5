/*
 * Translates strings through a fixed lookup table. A static initializer fills a private HashMap
 * once, when the class is first initialized. The public lookup method then reads it, returning the
 * stored value for a known key and passing any other input through unchanged. The class never
 * writes to the table after initialization, so it acts as a read-only dictionary shared by all
 * callers. The JVM finishes class initialization before any call to the lookup can run, so the
 * lookup never sees a partly filled table.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class c {
    /**
     * Keys and values both come from StringDecoder._se_v1 followed by intern, so neither can be
     * null, because calling intern on a null reference would throw during initialization. As a
     * result, a null key is never stored in this map.
     */
    private static final Map<String, String> a;

    static {
        // The map must exist before the puts below, because each put dereferences this field.
        // Moving this assignment later would throw a NullPointerException during class
        // initialization and leave the class unusable.
        a = new HashMap<>();
        // Insertion order matters only when two calls produce equal keys, since HashMap.put
        // replaces the earlier value and the last put for a given key decides what the lookup
        // returns. Reordering these lines can therefore change results. Interning has no effect on
        // which entry matches, because HashMap compares keys with equals.
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The same key object is kept in a local variable so it can be reused further down, which
        // gives it two puts rather than one.
        String key = StringDecoder._se_v1("").intern();
        // This value is only temporary. The second put with the same key further down replaces it,
        // so the lookup for this key returns the value supplied there instead.
        c.a.put(key, StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Overwrites the entry made with the same key earlier, because HashMap keeps one entry per
        // key and discards the earlier value. Deleting this line would make the lookup return that
        // earlier value instead.
        c.a.put(key, StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Last entry of the initializer. Once the block ends, initialization is complete and the
        // field is only read from then on.
        c.a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    // Returns the mapped value for the key, or the key itself when it has no mapping.
    public static String a(final String key) {
        // containsKey is checked before get so that an unknown key yields the input itself rather
        // than null. For example, if key k was stored with value v, a(k) returns v, while a string
        // that was never stored comes back unchanged. Since no stored key is null, a(null) misses
        // and returns null. Both calls only read the map, so concurrent callers need no locking.
        return c.a.containsKey(key) ? c.a.get(key) : key;
    }
}
