/*
 * Parses a free-text spec into three integers: kind, layers and rank. parse trims the text,
 * lowercases it as ASCII, splits it on a fixed separator and collects the pieces into a set;
 * fromKeys then reads only the set's intersections with four fixed key sets. Null or blank input
 * yields null. Keys outside the sets are ignored, and duplicates collapse.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.base.Ascii;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

public final class MediaFormatSpec {

    public static final Pattern separatorPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    public static final ImmutableSet<String> firstKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    public static final ImmutableSet<String> secondKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    public static final ImmutableSet<String> thirdKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    public static final ImmutableSet<String> defaultKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    public static MediaFormatSpec parse(String rawSpec) {
        if (rawSpec == null) {
            return null;
        }

        String spec = Ascii.toLowerCase(rawSpec.trim());
        if (spec.isEmpty()) {
            return null;
        }
        String[] allKeys = TextUtils.split(spec, separatorPattern);
        // Because only intersections are read, the order of keys in the input does not matter.
        return fromKeys(ImmutableSet.copyOf(allKeys));
    }

    public static MediaFormatSpec fromKeys(ImmutableSet<String> keys) {
        // Guava's intersection view iterates in the order of its first argument, so when several
        // default keys match, the one declared first in defaultKeys decides the rank.
        Set<String> usedDefaultKeys = Sets.intersection(defaultKeys, keys);
        String defaultKey = StringDecoder._se_v1("").intern();
        String defaultKeyText = CollectionUtils.firstOrDefault(usedDefaultKeys, defaultKey);
        int lookupTimes;
        // Rank is 2 for one particular default key, 1 for any other matching default key, and -2
        // when none matched.
        if (defaultKeyText.equals(StringDecoder._se_v1("").intern())) {
            lookupTimes = 2;
        } else if (defaultKeyText.equals(defaultKey)) {
            // no matching key given: the fallback value itself
            lookupTimes = -2;
        } else {
            lookupTimes = 1;
        }
        Set<String> usedTypefaceFamilies = Sets.intersection(firstKeys, keys);
        // Any key from the first set settles the result: kind is 0 or -1 and layers is 0, whatever
        // second- or third-set keys are present.
        if (!usedTypefaceFamilies.isEmpty()) {
            String typefaceSpecText = usedTypefaceFamilies.iterator().next();
            int kind = typefaceSpecText.equals(StringDecoder._se_v1("").intern()) ? 0 : -1;
            return new MediaFormatSpec(kind, 0, lookupTimes);
        }
        Set<String> usedChildTypes = Sets.intersection(secondKeys, keys);
        Set<String> usedGrandChildTypes = Sets.intersection(thirdKeys, keys);
        // With none of the three sets matched, the result is kind -1 and layers 0, keeping only
        // the rank.
        if (usedChildTypes.isEmpty() && usedGrandChildTypes.isEmpty()) {
            return new MediaFormatSpec(-1, 0, lookupTimes);
        }
        // Layers is 2 only when the matched second-set key, or the fallback when none matched,
        // equals one specific key; otherwise it is 1.
        int layers = CollectionUtils.firstOrDefault(usedChildTypes, StringDecoder._se_v1("").intern())
                .equals(StringDecoder._se_v1("").intern()) ? 2 : 1;
        String grandChildType = CollectionUtils.firstOrDefault(usedGrandChildTypes, StringDecoder._se_v1("").intern());
        int kind;
        // Two specific third-set keys give kinds 2 and 3; any other case, including no third-set
        // key, gives kind 1.
        if (grandChildType.equals(StringDecoder._se_v1("").intern())) {
            kind = 2;
        } else if (grandChildType.equals(StringDecoder._se_v1("").intern())) {
            kind = 3;
        } else {
            kind = 1;
        }
        return new MediaFormatSpec(kind, layers, lookupTimes);
    }

    public final int kind;

    public final int layers;

    /**
     * Holds the value computed as lookupTimes in fromKeys: 2, 1 or -2.
     */
    public final int rank;

    public MediaFormatSpec(int kind, int layers, int rank) {
        this.kind = kind;
        this.layers = layers;
        this.rank = rank;
    }
}
