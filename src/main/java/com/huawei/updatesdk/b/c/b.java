package com.huawei.updatesdk.b.c;

/**
 * Holds the SDK's store identity, as the app configured it.
 */
public class b {
    public static volatile c config = new c();

    public static c a() {
        return config;
    }

    public static void a(c newConfig) {
        config = newConfig == null ? new c() : newConfig;
    }
}
