package com.huawei.updatesdk.service.otaupdate;

/**
 * The SDK's state: the service country and the store package that answers the update checks.
 */
public class f {
    public static final f INSTANCE = new f();

    public volatile String serviceCountry;
    public volatile String storePackage;

    public static f e() {
        return INSTANCE;
    }

    public String a() {
        return serviceCountry;
    }

    public void a(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public String c() {
        return storePackage;
    }

    public void b(String storePackage) {
        this.storePackage = storePackage;
    }
}
