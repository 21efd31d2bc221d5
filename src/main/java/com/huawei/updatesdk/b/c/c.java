package com.huawei.updatesdk.b.c;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's store identity: the store's id and the signature digests trusted for it.
 */
public class c {
    public String storeId = "";
    public final List<String> trustedDigests = new ArrayList<>();

    public String a() {
        return storeId;
    }

    public Iterable<String> g() {
        return trustedDigests;
    }
}
