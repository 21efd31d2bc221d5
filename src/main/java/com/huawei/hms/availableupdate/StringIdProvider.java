package com.huawei.hms.availableupdate;

/**
 * The title, content and button texts of one update prompt, by string resource id.
 */
public abstract class StringIdProvider {
    public final Object owner;

    public StringIdProvider(Object owner) {
        this.owner = owner;
    }

    public abstract int getTitleStringId();

    public abstract int getContentStringId();

    public abstract int getButtonStringId();
}
