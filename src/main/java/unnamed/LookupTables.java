/*
 * Holds two static string arrays and one shared Matcher2 that tests token text against fixed sets:
 * matchesFirstGroup against eight entries, matchesSecondGroup against two. Each method passes its
 * argument to Preconditions2.checkNotNullParameter before searching.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class LookupTables {
    /**
     * The marker passed is null; that constructor ignores it and just runs the no-argument one.
     */
    public static final Matcher2 matcher = new Matcher2(null);
   /**
    * Seven entries; Matcher2 does not read this array, since it builds its own sets inline.
    */
   public static final String[] longTokenList = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
   /**
    * Three entries, separate from both of Matcher2's sets.
    */
   public static final String[] shortTokenList = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

    public static final class Matcher2 {

        public Matcher2() {
        }

        public Matcher2(ConstructorMarker marker) {
            this();
        }

        public final boolean matchesFirstGroup(String tokenText) {
           Preconditions2.checkNotNullParameter(tokenText, StringDecoder._se_v1("").intern());
           // The candidate array is rebuilt on every call, and the result comes from
           // ArrayUtil.contains on the unchanged token text.
           return ArrayUtil.contains(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, tokenText);
        }

        public final boolean matchesSecondGroup(String tokenText) {
           Preconditions2.checkNotNullParameter(tokenText, StringDecoder._se_v1("").intern());
           return ArrayUtil.contains(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, tokenText);
        }
    }
}
