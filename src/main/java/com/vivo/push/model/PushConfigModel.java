package com.vivo.push.model;

/** The push service this client sends to, and whether the client is registered with it. */
public final class PushConfigModel {
    private final String packageName;
    private final boolean unregistered;

    public PushConfigModel(String packageName, boolean unregistered) {
        this.packageName = packageName;
        this.unregistered = unregistered;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isUnregistered() {
        return this.unregistered;
    }
}
