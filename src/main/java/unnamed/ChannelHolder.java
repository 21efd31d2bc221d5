/*
 * Holds two process-wide ChannelId constants, each built once at class load from an interned
 * decoded string and exposed both as a public field and through a static getter.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class ChannelHolder {

   public static final ChannelId primaryChannel = new ChannelId(StringDecoder._se_v1("").intern());
   public static final ChannelId secondaryChannel = new ChannelId(StringDecoder._se_v1("").intern());

   public static final ChannelId getSecondaryChannel() {
      return secondaryChannel;
   }
   public static final ChannelId getPrimaryChannel() {
      return primaryChannel;
   }
}
