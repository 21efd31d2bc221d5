package com.huawei.hms.availableupdate;

/**
 * A text of the update prompts, by string resource id (0 when it has none).
 */
public class StringResource {
    public final Object owner;

    public StringResource(Object owner) {
        this.owner = owner;
    }

    public int getStringId() {
        return 0;
    }

    public int getTitleId() {
        return 0;
    }
}
