/*
 * Stores named configurations as JSON text in a private SharedPreferences file, each next to a
 * save time kept under the name plus a suffix. saveConfig writes both and then notifies
 * CallbackRegistry. getConfig(SdkConfig) returns the stored map when it is younger than the cache
 * time. Otherwise it passes a request to ConfigFetcher, which also returns the stored map at once
 * and refreshes it in the background.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.log.DycLogger;
import com.getui.gtc.request.ConfigFetcher;
import com.getui.gtc.request.RequestBuilder;
import com.getui.gtc.request.RequestCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按名称保存的配置（SharedPreferences 中的 JSON），SdkConfig 的配置过了 cacheTtl 从 host 刷新
 */
public final class ConfigManager {
    private static final String PREFS = "gtc_dyc";
    /**
     * Keys ending in this suffix hold save times, not configurations, so getAllConfigs skips them.
     * A config name ending in it would be skipped too.
     */
    private static final String TIME_SUFFIX = "#time";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Map<String, String> getConfig(String name) {
        if (name == null) {
            return null;
        }
        // Null when nothing is stored or the text is not a JSON object.
        return parse(prefs().getString(name, null));
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Only string entries can be configurations; entries of any other type are ignored.
            if (entry.getKey().endsWith(TIME_SUFFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            Map<String, String> config = parse((String) entry.getValue());
            if (config != null) {
                all.put(entry.getKey(), config);
            }
        }
        return all;
    }

    public synchronized void saveConfig(String name, Map<String, String> config) {
        if (name == null || config == null) {
            return;
        }
        // commit writes synchronously, so the JSON and the save time are on disk before the
        // callbacks run.
        prefs().edit().putString(name, new JSONObject(config).toString())
                .putLong(name + TIME_SUFFIX, System.currentTimeMillis()).commit();
        // Callbacks receive the map that was passed in, not a reparsed copy.
        CallbackRegistry.getInstance().notifyChanged(name, config);
    }

    public Map<String, String> getConfig(final SdkConfig sdkConfig) {
        final String name = sdkConfig.getConfigName();
        // With no save time, the value is 0, so a config never saved is older than any ordinary
        // cache time.
        long savedAt = prefs().getLong(name + TIME_SUFFIX, 0);
        // Example: with a cache time of 3,600,000 ms, a config saved 2 hours ago triggers a fetch.
        // One saved 30 minutes ago is read from preferences.
        if (System.currentTimeMillis() - savedAt > sdkConfig.getCacheTtl()) {
            RequestBuilder request = new RequestBuilder.Builder().url(sdkConfig.getHost()).module(name)
                    .appId(sdkConfig.getAppId()).version(sdkConfig.getTag()).create().callback(new RequestCallback() {
                        @Override
                        public void onSuccess(String message) {
                        }

                        @Override
                        public void onError(Exception e) {
                            DycLogger.logWarning(e);
                        }

                        @Override
                        public void onComplete(Map<String, String> oldConfig, Map<String, String> newConfig) {
                            if (sdkConfig.getCallback() != null) {
                                sdkConfig.getCallback().onConfigChanged(name, newConfig);
                            }
                        }
                    }).build();
            // Returns the stored map at once, possibly null. The fresh config arrives only through
            // callbacks.
            return ConfigFetcher.fetch(GtcProvider.context(), request);
        }
        return getConfig(name);
    }

    private static Map<String, String> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Any failure, such as a root that is not an object, drops the whole map and logs
                // a warning.
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            DycLogger.logWarning(e);
            return null;
        }
    }
}
