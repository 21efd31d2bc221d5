/*
 * Holds a non-null default, enforced by a throw in the constructor, plus an optional override;
 * getValue prefers the override, so it never returns null.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H3fbe2a2e;

public class FallbackHolder<T> {

    private T overrideValue;
    private T defaultValue;

    public FallbackHolder(T defaultValue) {
        if (defaultValue == null) {
            throw new RuntimeException(H3fbe2a2e._se_v1("").intern());
        }
        this.defaultValue = defaultValue;
    }


    public T getValue() {
        return overrideValue != null ? overrideValue : defaultValue;
    }


}
