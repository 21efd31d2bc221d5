/*
 * Holds a process-wide singleton whose creation registers a receiver from DeviceInfo for one
 * decoded broadcast action. It also fills two DeviceInfo lookup maps from text. Each entry is
 * split out by a decoded separator, and each entry is split again into a key and a value.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.DimLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private, so the only instance is the one created in Holder.
 */
public final class DimConfig {
    public final Map<String, Integer> valueMap = new HashMap<>();

    private DimConfig() {
        // The filter holds a single action. Receipt of that broadcast is handled by
        // DeviceInfo.scanReceiver.
        IntentFilter scanFilter = new IntentFilter(StringDecoder.decodeString("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, scanFilter);
    }

    // splits the value into entries, then each entry into a key and a value
    public static void parseKeyValues(String value) {
        if (TextUtils.isEmpty(value)) return;
        String separator = StringDecoder.decodeString("").intern();
        for (String kv : value.split(separator)) {
            kv = kv.trim();
            // Reusing the variable does not disturb the loop, because value.split ran once before
            // the first pass.
            separator = StringDecoder.decodeString("").intern();
            String[] keyValues = kv.split(separator);
            if (keyValues.length >= 2) {
                // Only the key is lower-cased here. The value keeps its case.
                DeviceInfo.packageNameMap.put(keyValues[0].trim().toLowerCase(), keyValues[1].trim());
                DimLogger.logDebug(new StringBuilder(StringDecoder.decodeString("").intern()).append(keyValues[0].trim()).append(separator).append(keyValues[1].trim()).toString());
            }
        }
    }

    // same as parseKeyValues, but the whole value is lower-cased first
    public static void parseLowerKeyValues(String value) {
        if (TextUtils.isEmpty(value)) return;
        value = value.toLowerCase();
        String separator = StringDecoder.decodeString("").intern();
        for (String kv : value.split(separator)) {
            kv = kv.trim();
            separator = StringDecoder.decodeString("").intern();
            String[] keyValues = kv.split(separator);
            if (keyValues.length >= 2) {
                DeviceInfo.romNameMap.put(keyValues[0].trim(), keyValues[1].trim());
                DimLogger.logDebug(new StringBuilder(StringDecoder.decodeString("").intern()).append(keyValues[0].trim()).append(separator).append(keyValues[1].trim()).toString());
            }

        }
    }

    public static final class Holder {
        /**
         * INSTANCE is built, and the receiver registered, the first time Holder is initialised,
         * for example on the first getInstance call.
         */
        private static final DimConfig INSTANCE = new DimConfig();

        public static DimConfig getInstance() {
            return INSTANCE;
        }
    }
}
