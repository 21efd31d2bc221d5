/*
 * Discovers service modules declared in the app manifest and collects the service entries they
 * provide. getMetaData reads the meta-data bundle of the ServiceDiscovery service component, and
 * getServiceClassNames turns its matching keys into class names sorted by priority. instantiate
 * loads each class by reflection, and collectServices initializes every module it could create and
 * merges their entries in priority order. Failures at each step are logged and yield null or an
 * empty list instead of an exception.
 */
package com.huawei.agconnect.core.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.ServiceEntry;
import unnamed.ServiceModule;

public class ModuleLoader {
    /**
     * Passed to every module's initialize and getServiceEntries calls and used to reach the
     * package manager.
     */
    public final Context context;

    /**
     * Compares map entries by their Integer value; entries with equal values keep the order the
     * HashMap yielded them in, because Collections.sort is stable.
     */
    public static class PriorityComparator implements Serializable, Comparator {
        private PriorityComparator() {}

        @Override
        public int compare(Object obj, Object obj2) {
            return comparePriority((Entry) obj, (Entry) obj2);
        }

        // lower priority values sort first
        public int comparePriority(Entry<String, Integer> entry, Entry<String, Integer> entry2) {
            return entry.getValue() - entry2.getValue();
        }
    }

    public ModuleLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null after logging when the class is missing, does not extend ServiceModule, or
     * cannot be created through a no-argument constructor; the cast to T is unchecked, so a wrong
     * T only fails where the caller uses the result.
     */
    public final <T extends ServiceModule> T instantiate(String className) {
        String key = H3fbe2a2e._se_v1("").intern();
        String value = H3fbe2a2e._se_v1("").intern();
        try {
            Class<?> classObj = Class.forName(className);
            if (!ServiceModule.class.isAssignableFrom(classObj)) {
                Log.e(value, classObj + H3fbe2a2e._se_v1("").intern());
                return null;
            }
            return (T) classObj.newInstance();
        } catch (ClassNotFoundException classNotFoundException) {
            Log.e(value, H3fbe2a2e._se_v1("").intern() + classNotFoundException.getMessage());
            return null;
        } catch (InstantiationException e) {
            Log.e(value, key + e.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException e) {
            Log.e(value, key + e.getLocalizedMessage());
            return null;
        }
    }

    public List<ServiceEntry> collectServices() {
        List<ServiceEntry> result = new ArrayList<>();
        String key = H3fbe2a2e._se_v1("").intern();
        Log.i(key, H3fbe2a2e._se_v1("").intern());
        // Modules are visited in priority order, so entries from a module with a lower priority
        // number come first in the result; a module whose entries are null is still initialized.
        for (String className : getServiceClassNames()) {
            ServiceModule module = instantiate(className);
            if (module != null) {
                module.initialize(this.context);
                List<ServiceEntry> entries = module.getServiceEntries(this.context);
                if (entries != null) {
                    result.addAll(entries);
                }
            }
        }
        Log.i(key, H3fbe2a2e._se_v1("").intern() + result.size());
        return result;
    }

    // Meta-data keys name module classes, optionally followed by a priority; without one the priority is 1000.
    public final List<String> getServiceClassNames() {
        List<String> result = new ArrayList<>();
        Bundle bundle = getMetaData();
        if (bundle == null) {
            return result;
        }
        // Keyed by class name, so a class listed twice keeps whichever priority was put last.
        Map<String, Integer> map = new HashMap<>(10);
        for (String key : bundle.keySet()) {
            // Only keys whose string value equals the marker constant count; any other meta-data
            // entry is skipped.
            if (H3fbe2a2e._se_v1("").intern().equals(bundle.getString(key))) {
                // E.g. a key of the form class name, separator, "5" splits into two parts and gets
                // priority 5; a non-numeric priority is logged and the key dropped, and any other
                // part count is also logged and dropped.
                String[] parts = key.split(H3fbe2a2e._se_v1("").intern());
                if (parts.length == 2) {
                    try {
                        map.put(parts[0], Integer.valueOf(parts[1]));
                    } catch (NumberFormatException nfe) {
                        Log.e(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + nfe.getMessage());
                    }
                } else if (parts.length == 1) {
                    map.put(parts[0], 1000);
                } else {
                    Log.e(H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern() + key);
                }
            }
        }
        List<Entry> entries = new ArrayList(map.entrySet());
        Collections.sort(entries, new PriorityComparator());
        for (Entry entry : entries) {
            result.add((String) entry.getKey());
        }
        return result;
    }

    /**
     * Returns null when there is no package manager, no service info, or the component is not
     * declared, which getServiceClassNames treats as no modules.
     */
    public final Bundle getMetaData() {
        String key = H3fbe2a2e._se_v1("").intern();
        PackageManager pm = this.context.getPackageManager();
        if (pm == null) {
            return null;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, needed for serviceInfo.metaData to be
            // filled in for this app's ServiceDiscovery component.
            ServiceInfo serviceInfo = pm.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
            if (serviceInfo == null) {
                Log.e(key, H3fbe2a2e._se_v1("").intern());
                return null;
            }
            return serviceInfo.metaData;
        } catch (NameNotFoundException e) {
            Log.e(key, H3fbe2a2e._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }
}
