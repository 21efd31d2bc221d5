/*
 * Chooses a country code for a request from a source specification string and the country values
 * held in a GrsBaseInfo. getCountryCode rejects an empty specification and returns a fixed value
 * for two special specifications; any other specification goes to resolveBySource. That method
 * splits the specification, skips entries not in COUNTRY_SOURCES, and, in order, either takes one
 * of three stored country values or asks GrsRequestHandler for one. The boolean flag is only
 * passed on to queryAddress.
 */
package com.huawei.hms.framework.network.grs.loader;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    /**
     * Unmodifiable view over a DefaultKeySet, so callers cannot add or remove accepted source
     * names.
     */
    public static final Set<String> COUNTRY_SOURCES = Collections.unmodifiableSet(new DefaultKeySet(16));
    private static final String TAG = "";

    public static String getCountryCode(Context context, com.huawei.hms.framework.network.grs.cache.CacheManager cacheManager,
        String countrySource, GrsBaseInfo grsBaseInfo, boolean flag) {
        // A null or empty specification returns null, while resolveBySource returns an empty
        // string when nothing matches, so callers may see either value for "no country".
        if (TextUtils.isEmpty(countrySource)) {
            Logger.w(TAG, H3fbe2a2e._se_v1("").intern());
            return null;
        }
        // Delegation happens only when the specification matches neither special literal; a match
        // on either returns the constant below without reading grsBaseInfo.
        if (!H3fbe2a2e._se_v1("").intern().equals(countrySource)
                && !H3fbe2a2e._se_v1("").intern().equals(countrySource)) {
            return resolveBySource(context, cacheManager, countrySource, grsBaseInfo, flag);
        }
        Logger.v(TAG, H3fbe2a2e._se_v1("").intern());
        return H3fbe2a2e._se_v1("").intern();
    }

    // Tries each listed source in order and returns the first usable country value.
    private static String resolveBySource(Context context, com.huawei.hms.framework.network.grs.cache.CacheManager cacheManager,
        String countrySource, GrsBaseInfo grsBaseInfo, boolean flag) {
        // The three values are read once before the loop, so every entry is checked against the
        // same snapshot.
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Entries are trimmed before matching, so spaces around the separator do not matter.
        for (String source : countrySource.split(H3fbe2a2e._se_v1("").intern())) {
            if (COUNTRY_SOURCES.contains(source.trim())) {
                // A non-empty stored value equal to this literal is rejected like an empty one,
                // and the loop goes on to the next entry.
                String excludedCountry = H3fbe2a2e._se_v1("").intern();
                if (H3fbe2a2e._se_v1("").intern().equals(source.trim()) && !TextUtils.isEmpty(serCountry)
                        && !excludedCountry.equals(serCountry)) {
                    Logger.i(TAG, H3fbe2a2e._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                if (H3fbe2a2e._se_v1("").intern().equals(source.trim()) && !TextUtils.isEmpty(regCountry)
                        && !excludedCountry.equals(regCountry)) {
                    Logger.i(TAG, H3fbe2a2e._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                if (H3fbe2a2e._se_v1("").intern().equals(source.trim()) && !TextUtils.isEmpty(issueCountry)
                        && !excludedCountry.equals(issueCountry)) {
                    Logger.i(TAG, H3fbe2a2e._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                // This branch returns whatever queryAddress produces, even null or empty, so any
                // entries after it are never tried.
                if (H3fbe2a2e._se_v1("").intern().equals(source.trim())) {
                    String country = new com.huawei.hms.framework.network.grs.process.GrsRequestHandler(context, cacheManager,
                        grsBaseInfo).queryAddress(flag);
                    Logger.i(TAG, H3fbe2a2e._se_v1("").intern() + country);
                    return country;
                }
            }
        }
        return "";
    }
}
