/*
 * Loads configuration from JSON assets and answers lookups of a service's key/value map for a
 * resolved country. Loading reads one default asset through f, which runs the subclass hooks b
 * (only when parseExtended), a and e in that order. It then scans every asset matching a pattern
 * through g, which reads country groups via c while list b is empty, and services via d. Services
 * are collected in field a and deduplicated across every asset by parsedServices. Country groups
 * sit in list b until a(GrsBaseInfo) folds them into groupByCountry and sets b to null.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for loading local configuration.
 */
public abstract class a {
    /**
     * Status codes returned by every loading step; callers compare only against GRS_SUCCESS, so
     * any other value counts as failure.
     */
    private static final int GRS_ERROR = -1;

    private static final int GRS_SUCCESS = 0;


    /**
     * Stores the value for different Country
     */
    public Map<String, String> groupByCountry;

    /**
     * Judges whether this class is loaded; true is loaded, false is not loaded.
     */
    public boolean loaded;

    /**
     * Parsed service configuration.
     */
    public com.huawei.hms.framework.network.grs.local.model.a a;

    /**
     * Country groups read from the configuration.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.b> b;

    /**
     * Enables parsing of the extended configuration.
     */
    public boolean parseExtended;

    /**
     * Names of the services already parsed.
     */
    public Set<String> parsedServices;

    /**
     * groupByCountry is a ConcurrentHashMap, so later puts into it must use non-null keys and
     * values or they throw NullPointerException.
     */
    public a() {
        this.groupByCountry = new ConcurrentHashMap<String, String>(16);
        this.loaded = false;
        this.parseExtended = false;
        this.parsedServices = new HashSet<String>(16);
    }

    /**
     * When the default asset fails and useDefaultServiceConfig is true, this returns GRS_ERROR
     * without scanning further assets. Otherwise it scans and returns GRS_SUCCESS whatever the
     * scan returned.
     */
    public int a(String defaultAssestName, Context context, boolean useDefaultServiceConfig) {
        int load = a(defaultAssestName, context);

        if (load != GRS_SUCCESS && useDefaultServiceConfig) {
            return GRS_ERROR;
        }

        a(context);

        return GRS_SUCCESS;
    }

    // Loads every asset whose name matches the configured pattern.
    private int a(Context context) {
        // Starts as GRS_ERROR and turns to GRS_SUCCESS once any one matching asset loads; a later
        // failing asset does not reset it.
        int scanResult = GRS_ERROR;
        String str = StringDecoder._se_v1("").intern();
        String patterns = StringDecoder._se_v1("").intern();
        AssetManager assetManager = context.getAssets();
        try {
            // Lists the root asset directory. An IOException ends the whole scan, and results from
            // assets already loaded are kept.
            String[] allFileName = assetManager.list("");
            if (allFileName != null && allFileName.length > 0) {
                for (String assetName : allFileName) {
                    // Pattern.matches needs the whole asset name to match, not just a part of it.
                    if (Pattern.matches(patterns, assetName)) {
                        if (g(com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(assetName, context)) == GRS_SUCCESS) {
                            scanResult = GRS_SUCCESS;
                            Logger.i(str, StringDecoder._se_v1("").intern());
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Logger.w(str, StringDecoder._se_v1("").intern());
        }

        return scanResult;
    }

    private int a(String defaultAssetName, Context context) {
        String str = StringDecoder._se_v1("").intern();
        String logName = StringDecoder._se_v1("").intern();
        // Only the single default asset is read here, and only f's result decides success.
        int load = GRS_ERROR;
        if (f(com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(defaultAssetName, context)) == GRS_SUCCESS) {
            load = GRS_SUCCESS;
            Logger.i(str, logName);
        }
        return load;
    }

    private int f(String jsonData) {
        // An unreadable or empty asset yields GRS_ERROR before any hook runs.
        if (TextUtils.isEmpty(jsonData)) {
            return GRS_ERROR;
        }
        int load = GRS_ERROR;
        // The three hooks run in a fixed order, and the first non-success code is returned as is.
        // For example, if b returns -1, a and e never run.
        if (parseExtended) {
            load = b(jsonData);
            if (load != GRS_SUCCESS) {
                return load;
            }
        }
        load = a(jsonData);
        if (load != GRS_SUCCESS) {
            return load;
        }
        return e(jsonData);
    }

    private int g(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return GRS_ERROR;
        }
        int load = GRS_ERROR;
        // Country groups are read only while b is null or empty. One asset that fills b stops
        // later assets from replacing it, until a(GrsBaseInfo) sets b back to null.
        if (parseExtended && (b == null || b.isEmpty())) {
            load = c(jsonData);
            if (load != GRS_SUCCESS) {
                return load;
            }
        }
        // Services are parsed from every matching asset; duplicates are skipped in b(JSONArray).
        return d(jsonData);
    }

    // Returns an empty list as soon as one entry has no countries.
    public List<com.huawei.hms.framework.network.grs.local.model.b> a(JSONArray firstTypeCountries) {
        String defaultGroup = StringDecoder._se_v1("").intern();
        String logName = StringDecoder._se_v1("").intern();
        JSONObject data;

        try {
            // A null or empty array yields a fresh empty list rather than null, so callers can
            // iterate without a check.
            if (firstTypeCountries == null || firstTypeCountries.length() == 0) {
                return new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>();
            }
            List<com.huawei.hms.framework.network.grs.local.model.b> endpoints =
                    new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>(16);
            for (int j = 0; j < firstTypeCountries.length(); j++) {
                data = firstTypeCountries.getJSONObject(j);
                com.huawei.hms.framework.network.grs.local.model.b endpoint =
                        new com.huawei.hms.framework.network.grs.local.model.b();
                // getString throws JSONException when a key is missing. That is caught below and
                // turns the whole result into an empty list.
                endpoint.b(data.getString(StringDecoder._se_v1("").intern()));
                endpoint.c(data.getString(StringDecoder._se_v1("").intern()));
                endpoint.a(data.getString(StringDecoder._se_v1("").intern()));
                JSONArray countries = null;
                String countryGroupsKey = StringDecoder._se_v1("").intern();
                // The first key wins when both are present; the second is a fallback.
                if (data.has(defaultGroup)) {
                    countries = data.getJSONArray(defaultGroup);
                } else if (data.has(countryGroupsKey)) {
                    countries = data.getJSONArray(countryGroupsKey);
                } else {
                    Logger.w(logName, StringDecoder._se_v1("").intern());
                }
                Set<String> countryGroup = new HashSet<String>(16);
                // This returns an empty list, which also drops endpoints already built in earlier
                // iterations.
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>();
                }
                for (int k = 0; k < countries.length(); k++) {
                    countryGroup.add((String) countries.get(k));
                }
                endpoint.a(countryGroup);
                endpoints.add(endpoint);
            }
            return endpoints;
        } catch (JSONException e) {
            Logger.w(logName, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>();
        }
    }

    public Map<String, String> a(Context context, com.huawei.hms.framework.network.grs.cache.CacheManager cache,
            GrsBaseInfo mGrsBaseInfo, String serviceName, boolean isOversea) {
        // Lookups return null until loaded is true, even if services have already been parsed.
        if (!loaded) {
            return null;
        }
        String logName = StringDecoder._se_v1("").intern();
        if (this.a == null) {
            Logger.w(logName, StringDecoder._se_v1("").intern());
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.c serviceGroup = this.a.a(serviceName);

        if (serviceGroup == null) {
            Logger.w(logName, StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }

        // The country used as the map key comes from CountryResolver, using the service group's
        // b() value along with the base info and the cache.
        String caSo = com.huawei.hms.framework.network.grs.loader.CountryResolver.getCountryCode(context, cache, serviceGroup.b(), mGrsBaseInfo, isOversea);
        if (caSo == null) {
            Logger.w(logName, StringDecoder._se_v1("").intern(), serviceGroup.b());
            return null;
        }
        List<com.huawei.hms.framework.network.grs.local.model.b> localEndpoints = serviceGroup.a();
        Map<String, String> countryV;
        // A service with its own country groups gets a map built for this call. A service with
        // none (null or empty, as when b(JSONArray) found neither countries key) falls back to the
        // shared groupByCountry.
        if (localEndpoints != null && localEndpoints.size() != 0) {
            countryV = a(localEndpoints, mGrsBaseInfo, caSo);
        } else {
            countryV = groupByCountry;
        }

        // The resolved country selects a group key, and the group key selects the detail whose a()
        // map is returned. A country in no group gives a null key passed to serviceGroup.a.
        String groupKey = countryV.get(caSo);
        com.huawei.hms.framework.network.grs.local.model.d serviceDetail = serviceGroup.a(groupKey);
        if (serviceDetail == null) {
            return null;
        }
        return serviceDetail.a();
    }

    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.b> localEndpoints,
            GrsBaseInfo mGrsBaseInfo, String caSo) {
        // The map is built fresh for each lookup and seeded with one fixed entry. Matches below
        // overwrite that entry when their key equals it.
        Map<String, String> countryV = new ConcurrentHashMap<String, String>(16);
        countryV.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Later endpoints overwrite earlier ones for the same country. Example: if groups X and Y
        // both contain "DE" and caSo is "DE", the map ends with DE mapped to Y's b() value.
        for (com.huawei.hms.framework.network.grs.local.model.b localEndpoint : localEndpoints) {
            if (localEndpoint.a().contains(mGrsBaseInfo.getIssueCountry())) {
                countryV.put(mGrsBaseInfo.getIssueCountry(), localEndpoint.b());
            }
            if (localEndpoint.a().contains(mGrsBaseInfo.getRegCountry())) {
                countryV.put(mGrsBaseInfo.getRegCountry(), localEndpoint.b());
            }
            if (localEndpoint.a().contains(mGrsBaseInfo.getSerCountry())) {
                countryV.put(mGrsBaseInfo.getSerCountry(), localEndpoint.b());
            }
            // caSo is matched as well, because the country from CountryResolver may differ from
            // the three countries in GrsBaseInfo.
            if (localEndpoint.a().contains(caSo)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                countryV.put(caSo, localEndpoint.b());
            }
        }
        return countryV;
    }

    public int d(String configJson) {
        JSONObject jsonObject;
        try {
            // Unparseable JSON fails before any state changes.
            jsonObject = new JSONObject(configJson);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return GRS_ERROR;
        }
        JSONArray services;
        try {
            services = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            // If b throws partway through, services parsed before the bad entry stay in field a
            // and parsedServices, yet the call still reports GRS_ERROR.
            b(services);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return GRS_ERROR;
        }
        return GRS_SUCCESS;
    }

    public void b(JSONArray servicesJsonArray) throws JSONException {
        String data;
        if (servicesJsonArray == null || servicesJsonArray.length() == 0) {
            return;
        }
        for (int idx = 0; idx < servicesJsonArray.length(); idx++) {
            JSONObject serviceJsonObj = servicesJsonArray.getJSONObject(idx);
            com.huawei.hms.framework.network.grs.local.model.c serviceGroup =
                    new com.huawei.hms.framework.network.grs.local.model.c();
            String serviceId = serviceJsonObj.getString(StringDecoder._se_v1("").intern());
            serviceGroup.b(serviceId);
            // The first asset to define a service id wins; later definitions are skipped. The set
            // persists across calls and assets, so this also applies across files.
            if (parsedServices.contains(serviceId)) {
                continue;
            }
            // The id is recorded even when parseExtended is false. Then nothing else is stored,
            // and the id stays blocked for later assets.
            parsedServices.add(serviceId);
            if (parseExtended) {
                serviceGroup.c(serviceJsonObj.getString(StringDecoder._se_v1("").intern()));
                JSONArray servicesArray = serviceJsonObj.getJSONArray(StringDecoder._se_v1("").intern());
                JSONObject rootDataObj;
                for (int idy = 0; idy < servicesArray.length(); idy++) {
                    rootDataObj = (JSONObject) servicesArray.get(idy);
                    com.huawei.hms.framework.network.grs.local.model.d serviceDetail =
                            new com.huawei.hms.framework.network.grs.local.model.d();
                    String firstKey = StringDecoder._se_v1("").intern();
                    String secondKey = StringDecoder._se_v1("").intern();
                    // When neither key is present, the detail falls back to a default value and is
                    // logged at verbose level only.
                    if (rootDataObj.has(firstKey)) {
                        data = rootDataObj.getString(firstKey);
                    } else if (rootDataObj.has(secondKey)) {
                        data = rootDataObj.getString(secondKey);
                    } else {
                        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        data = StringDecoder._se_v1("").intern();
                    }
                    serviceDetail.a(data);

                    // A missing header object throws JSONException and aborts the rest of the
                    // services array.
                    JSONObject headerJson = rootDataObj.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> headerMap = new HashMap<String, String>(16);
                    // Every header value is read with getString, so each entry becomes a plain
                    // string in headerMap.
                    for (Iterator<String> iter = headerJson.keys(); iter.hasNext();) {
                        String key = iter.next();
                        headerMap.put(key, headerJson.getString(key));
                    }
                    serviceDetail.a(headerMap);
                    // Each detail is registered under its own b() value, which is the group key
                    // the lookup later passes to serviceGroup.a.
                    serviceGroup.a(serviceDetail.b(), serviceDetail);
                }

                // This stays null when neither countries key exists, which makes lookups use
                // groupByCountry for this service.
                List<com.huawei.hms.framework.network.grs.local.model.b> mLocalEndpoints = null;
                String firstCountriesKey = StringDecoder._se_v1("").intern();
                String secondCountriesKey = StringDecoder._se_v1("").intern();
                if (serviceJsonObj.has(firstCountriesKey)) {
                    mLocalEndpoints = a(serviceJsonObj.getJSONArray(firstCountriesKey));
                } else if (serviceJsonObj.has(secondCountriesKey)) {
                    mLocalEndpoints = a(serviceJsonObj.getJSONArray(secondCountriesKey));
                } else {
                    Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
                serviceGroup.a(mLocalEndpoints);

                // Field a is created lazily on the first service stored, so it stays null if no
                // service passes parsing. Lookups check for that and return null.
                if (a == null) {
                    a = new com.huawei.hms.framework.network.grs.local.model.a();
                }
                this.a.a(serviceId, serviceGroup);
            }
        }
    }

    public int c(String configJson) {
        String groupKey = StringDecoder._se_v1("").intern();
        String logName = StringDecoder._se_v1("").intern();
        JSONObject root;
        JSONArray groups = null;
        // b is replaced with an empty list before parsing. If parsing fails, b stays empty, so g
        // retries group parsing with the next asset.
        b = new ArrayList<com.huawei.hms.framework.network.grs.local.model.b>(16);
        try {
            root = new JSONObject(configJson);
            String groupKey2 = StringDecoder._se_v1("").intern();
            if (root.has(groupKey)) {
                groups = root.getJSONArray(groupKey);
            } else if (root.has(groupKey2)) {
                groups = root.getJSONArray(groupKey2);
            } else {
                Logger.e(logName, StringDecoder._se_v1("").intern());
            }
            // A missing groups key is an error, but a groups array that parses to an empty list
            // still counts as success.
            if (groups == null) {
                return GRS_ERROR;
            }
            List<com.huawei.hms.framework.network.grs.local.model.b> endpoints = a(groups);
            b.addAll(endpoints);
        } catch (JSONException e) {
            Logger.w(logName, StringDecoder._se_v1("").intern(), e);
            return GRS_ERROR;
        }
        return GRS_SUCCESS;
    }

    public com.huawei.hms.framework.network.grs.local.model.a a() {
        return this.a;
    }

    public String a(Context context, com.huawei.hms.framework.network.grs.cache.CacheManager cacheManager,
            GrsBaseInfo mGrsBaseInfo, String serviceName, String value, boolean isOversea) {
        // Returns null when the service map can't be resolved or when the map has no entry for
        // value.
        Map<String, String> serviceMap = a(context, cacheManager, mGrsBaseInfo, serviceName, isOversea);
        if (serviceMap == null) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        return serviceMap.get(value);
    }

    public void a(GrsBaseInfo mGrsBaseInfo) {
        // Seeds the shared map with one fixed entry. The three countries from mGrsBaseInfo are
        // then mapped to the b() value of any group containing them, with later groups winning.
        groupByCountry.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (b != null && !b.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.b localEndpoint : b) {
                if (localEndpoint.a().contains(mGrsBaseInfo.getIssueCountry())) {
                    groupByCountry.put(mGrsBaseInfo.getIssueCountry(), localEndpoint.b());
                }
                if (localEndpoint.a().contains(mGrsBaseInfo.getRegCountry())) {
                    groupByCountry.put(mGrsBaseInfo.getRegCountry(), localEndpoint.b());
                }
                if (localEndpoint.a().contains(mGrsBaseInfo.getSerCountry())) {
                    groupByCountry.put(mGrsBaseInfo.getSerCountry(), localEndpoint.b());
                }
            }
            // Clearing b lets g read groups again on later loads when parseExtended is set. It
            // also means a second call here only reseeds the fixed entry.
            b = null;
        }
    }

    /**
     * Subclass hooks for the default asset; f calls b, then a, then e on the same JSON text.
     */
    public abstract int e(String jsonFile);

    public abstract int a(String jsonFile);

    public abstract int b(String jsonFile);

    /**
     * Returns the live set, so changes made through it affect the duplicate-service check in
     * b(JSONArray).
     */
    public Set<String> b() {
        return parsedServices;
    }

    /**
     * Reports the flag that gates lookups in a(Context, CacheManager, GrsBaseInfo, String,
     * boolean).
     */
    public boolean c() {
        return loaded;
    }
}
