/*
 * HashSet that fills itself in its constructor with four decoded literals, used by CountryResolver
 * as the set of accepted country-source names.
 */
package com.huawei.hms.framework.network.grs.loader;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.util.HashSet;

final class DefaultKeySet extends HashSet<String> {
    public DefaultKeySet(int initialCapacity) {
        super(initialCapacity);
        add(H3fbe2a2e._se_v1("").intern());
        add(H3fbe2a2e._se_v1("").intern());
        add(H3fbe2a2e._se_v1("").intern());
        add(H3fbe2a2e._se_v1("").intern());
    }
}
