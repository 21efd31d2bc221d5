/*
 * Value holder for a named, titled item with a priority, a kind, an enabled flag and an optional
 * timestamp, and two items are equal only when every field matches. name and title must not be
 * null, while priority, enabled and timestamp can change after construction.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class TaggedItem {
   public final String name;
   public final String title;
   public int priority;
   public final int kind;
   public boolean enabled;
   /**
    * Nullable. A null timestamp contributes 0 to hashCode and is equal only to another null.
    */
   public Long timestamp;

   public TaggedItem(String name, String title, int priority, int kind, boolean enabled, Long timestamp) {
      Preconditions2.checkParameterNotNull(name, StringDecoder._se_v1("").intern());
      Preconditions2.checkParameterNotNull(title, StringDecoder._se_v1("").intern());
      this.name = name;
      this.title = title;
      this.priority = priority;
      this.kind = kind;
      this.enabled = enabled;
      this.timestamp = timestamp;
   }
   // Bits 0x10 and 0x20 of mask replace enabled and timestamp with their defaults.
   public TaggedItem(String name, String title, int priority, int kind, boolean enabled, Long timestamp, int mask, DefaultConstructorMarker marker) {
      // Mask bits other than 0x10 and 0x20 have no effect and marker is not read. For example,
      // mask 0x30 gives enabled false and timestamp null, while name, title, priority and kind are
      // always taken as given.
      this(name, title, priority, kind, (mask & 16) != 0 ? false : enabled, (mask & 32) != 0 ? null : timestamp);
   }

   public final int getPriority(){
       return priority;
   }
   public final String getName() {
      return this.name;
   }
   public final Long getTimestamp() {
      return this.timestamp;
   }
   public final String getTitle() {
      return this.title;
   }
   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TaggedItem)) {
         return false;
      } else {
         TaggedItem item = (TaggedItem)other;
         // Fields are compared in declaration order and the method returns at the first
         // difference. name, title and timestamp go through Preconditions2.areEqual, and the rest
         // are compared by value.
         if (!Preconditions2.areEqual(this.name, item.name)) {
            return false;
         } else if (!Preconditions2.areEqual(this.title, item.title)) {
            return false;
         } else if (this.priority != item.priority) {
            return false;
         } else if (this.kind != item.kind) {
            return false;
         } else if (this.enabled != item.enabled) {
            return false;
         } else {
            return Preconditions2.areEqual(this.timestamp, item.timestamp);
         }
      }
   }
   public final void setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
   }

   @Override
   public int hashCode() {
      // priority, enabled and timestamp are mutable and feed both hashCode and equals. Changing
      // one while the item is stored in a hashed collection leaves it in a bucket that no longer
      // matches its hash.
      int result = ((((this.name.hashCode() * 31 + this.title.hashCode()) * 31 + Integer.hashCode(this.priority)) * 31 + Integer.hashCode(this.kind)) * 31 + Boolean.hashCode(this.enabled)) * 31;
      Long timestamp = this.timestamp;
      int timestampHash;
      if (timestamp == null) {
         timestampHash = 0;
      } else {
         timestampHash = timestamp.hashCode();
      }

      return result + timestampHash;
   }

   @Override
   public String toString() {
      return StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("").intern() + this.title + StringDecoder._se_v1("").intern() + this.priority + StringDecoder._se_v1("").intern() + this.kind + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.timestamp + "";
   }
}
