/*
 * Holds one country group of the local configuration: its id, name, description and set of
 * countries.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country group of the local configuration: its id, name, description and countries.
 */
public class b {
    public String id;
    public String name;
    public String description;
    /**
     * The group starts with an empty set, so a() returns a non-null set until a(Set) replaces it.
     */
    public Set<String> countries = new HashSet<String>();

    public void b(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    /**
     * Stores the given set itself, not a copy, so later changes by the caller show up here; null
     * is accepted.
     */
    public void a(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }
}
