package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local configuration: its name, the source of the country it is routed by, its addresses per
 * country group and its own country groups.
 */
public class c {
    public String name;
    public String routeBy;
    public final Map<String, d> details = new ConcurrentHashMap<String, d>(16);
    public List<b> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public String b() {
        return routeBy;
    }

    public void a(String groupId, d detail) {
        if (groupId != null && detail != null) {
            details.put(groupId, detail);
        }
    }

    public d a(String groupId) {
        return groupId == null ? null : details.get(groupId);
    }

    public void a(List<b> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<b> a() {
        return countryGroups;
    }
}
