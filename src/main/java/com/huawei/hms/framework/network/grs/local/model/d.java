package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The addresses of a service for one country group, by key.
 */
public class d {
    public String groupId;
    public Map<String, String> addresses;

    public void a(String groupId) {
        this.groupId = groupId;
    }

    public String b() {
        return groupId;
    }

    public void a(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public Map<String, String> a() {
        return addresses;
    }
}
