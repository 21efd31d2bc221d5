package com.huawei.hms.framework.network.grs.loader;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.a;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local configuration parser of each package, as the GRS client of that package built it.
 */
public class ConfigLoader {
    public static final Map<String, ConfigLoader> LOADERS = new ConcurrentHashMap<String, ConfigLoader>(16);

    public final com.huawei.hms.framework.network.grs.b.a parser;

    public ConfigLoader(com.huawei.hms.framework.network.grs.b.a parser) {
        this.parser = parser;
    }

    public static void register(String packageName, com.huawei.hms.framework.network.grs.b.a parser) {
        LOADERS.put(packageName, new ConfigLoader(parser));
    }

    /** The package's loader; one without a parser when the package built none. */
    public static ConfigLoader getInstance(String packageName, GrsBaseInfo baseInfo) {
        ConfigLoader loader = packageName == null ? null : LOADERS.get(packageName);
        return loader == null ? new ConfigLoader(null) : loader;
    }

    public a getLocalConfig() {
        return parser == null ? null : parser.a();
    }

    public Set<String> getServices() {
        return parser == null ? Collections.<String>emptySet() : parser.b();
    }
}
