/*
 * Wraps one nullable Boolean so it can be turned into a single-element list and rebuilt from one.
 * Equality and hash code depend only on the wrapped value, so two wrappers of null are equal.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class BoolValue {
    
    public static final Companion Companion = new Companion(null);
    public final Boolean value;
    
    public static final class Companion {
        public Companion() {
        }
        
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
        
        /**
         * Reads only element 0. An empty list throws IndexOutOfBoundsException, and a non-Boolean
         * element throws ClassCastException. Extra elements are ignored.
         */
        public final BoolValue fromList(List<? extends Object> list) {
            Preconditions2.checkNotNull(list, StringDecoder.decodeString("").intern());
            return new BoolValue((Boolean) list.get(0));
        }
    }
    
    public BoolValue() {
        this(null, 1, null);
    }
    
    public BoolValue(Boolean bool) {
        this.value = bool;
    }
    
    /**
     * If bit 0 of mask is set, the value is null whatever bool holds: mask 1 with TRUE gives null,
     * and mask 0 keeps TRUE.
     */
    public BoolValue(Boolean bool, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : bool);
    }
    
    /**
     * Reverses fromList, so fromList(asList()) gives a wrapper equal to this one.
     */
    public final List<Object> asList() {
        return Lists.listOf(this.value);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoolValue)) {
            return false;
        }
        if (!Preconditions2.equal(this.value, ((BoolValue) obj).value)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        Boolean bool = this.value;
        if (bool == null) {
            return 0;
        }
        return bool.hashCode();
    }
    
    @Override
    public String toString() {
        return StringDecoder.decodeString("").intern() + this.value + "";
    }
}
