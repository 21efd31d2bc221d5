/*
 * Builds the single DimConfigLoader when the class is initialized, and that construction at once
 * runs load, which fetches a configuration map through ConfigRequester and passes it to
 * applyConfig. applyConfig reads up to five entries from the map: two lists whose numbers are
 * multiplied by 1000, one list of numbers stored unchanged, and two plain values copied through.
 * Each result is written with DimManager.getInstance().set. List items that carry a name are
 * widened by expandKeys into zero or more target keys. The map returned by the fetch is applied
 * straight away, and a map later handed to the callback's onComplete goes through the same path
 * again.
 */
package com.getui.gtc.dimconfig;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.util.log.Logger2;
import com.getui.gtc.request.ConfigRequester;
import com.getui.gtc.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DIM配置加载
 */
public final class DimConfigLoader {

    /**
     * Offers a getter over the same object as the public field; reading either one forces
     * DimConfigLoader to initialize, and that runs a fetch.
     */
    public static final class InstanceHolder {
        /**
         * Copies the outer field, so it holds the very same loader and never builds a second one.
         */
        private static final DimConfigLoader instance = DimConfigLoader.instance;

        public static DimConfigLoader getInstance() {
            return instance;
        }
    }

    // one instance, whichever of the two names is read first
    public static final DimConfigLoader instance = new DimConfigLoader((byte) 0);

    /**
     * Calls load before the constructor returns, so every construction fetches and applies
     * configuration.
     */
    private DimConfigLoader() {
        load();
    }

    /**
     * The map returned by fetchWithFallback is applied here synchronously; the callback can apply
     * another map later. Both go through the same static applyConfig.
     */
    public final void load() {
        applyConfig(ConfigRequester.fetchWithFallback(new RequestCallback() {
            @Override
            public final void onComplete(Map<String, String> resultMap, Map<String, String> paramMap) {
                // Only paramMap is applied; resultMap is not read.
                applyConfig(paramMap);
            }

            // Errors and plain success messages change nothing here, so DimManager keeps whatever
            // was set before.
            @Override
            public final void onError(Exception e) {
            }

            @Override
            public final void onSuccess(String message) {
            }
        }));
    }

    /**
     * The byte argument is ignored; the call goes to the private constructor, so this overload
     * also triggers load.
     */
    public DimConfigLoader(byte unused) {
        this();
    }

    /**
     * 将配置中的名称映射为对应的 key 列表
     *
     * @param key 配置中的名称
     * @return 对应的 key 列表，未知名称返回空列表
     */
    private static List<String> expandKeys(String key) {
        // Builds a fresh list on each call. An unknown name gives an empty list, so the caller's
        // loop sets nothing. A null key throws at key.hashCode().
        List<String> keys = new ArrayList<>();
        // 先按 hashCode 分支，再用 equals 确认名称
        switch (key.hashCode()) {
            // A matching hash is not enough: if equals fails, the case adds nothing and the list
            // stays empty.
            case -2067590209:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case -1969347631:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case -1340280539:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case -57967328:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            // Some names expand to more than one target key. This case adds two, so one configured
            // number is written twice.
            case 3367:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 107855:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 113104:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 114381:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 3049826:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            // This case adds three keys, so one list item produces three set calls.
            case 3236040:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 3236474:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 3403373:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 34872228:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 93997959:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 100017508:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 104069929:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 312410100:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 343836312:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 440309782:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 554360568:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 722989291:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 786283638:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 1400869784:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 1843485230:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            case 2143468284:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    keys.add(StringDecoder._se_v1("").intern());
                }
                break;
            // Any name whose hash matches no case is dropped silently.
            default:
                break;
        }
        return keys;
    }

    /**
     * 处理配置，列表项为 名称+分隔符+数值 或单独的数值
     *
     * @param paramMap 配置
     */
    public static void applyConfig(Map<String, String> paramMap) {
        // SPLITOR and pairSeparator are passed to String.split, which reads them as regular
        // expressions, while contains below matches pairSeparator literally.
        final String plainDimension2 = StringDecoder._se_v1("").intern();
        final String plainDimension1 = StringDecoder._se_v1("").intern();
        final String plainValueKey2 = StringDecoder._se_v1("").intern();
        final String plainValueKey1 = StringDecoder._se_v1("").intern();
        final String numberListKey = StringDecoder._se_v1("").intern();
        final String intervalListKey2 = StringDecoder._se_v1("").intern();
        final String intervalListKey1 = StringDecoder._se_v1("").intern();
        final String SPLITOR = StringDecoder._se_v1("").intern();
        final String pairSeparator = StringDecoder._se_v1("").intern();
        // A null or empty map is ignored, so load applies nothing when the fetch gives no entries.
        if (paramMap != null && paramMap.size() > 0) {
            // Each of the five blocks has its own try, so a failure in one is logged and the later
            // blocks still run. Inside a block, the first bad item ends that whole list.
            try {
                String key;
                String[] items;
                if (paramMap.containsKey(intervalListKey1)) {
                    // If the key maps to null, split throws a NullPointerException, which is
                    // caught and logged.
                    items = paramMap.get(intervalListKey1).split(SPLITOR);
                    for (String val : items) {
                        // An item such as name, separator, 30 splits into the name and "30"; every
                        // key from expandKeys(name) then gets "30000". An item ending in the
                        // separator splits to one part, because split drops trailing empty
                        // strings, so pair[1] throws.
                        if (val.contains(pairSeparator)) {
                            String[] pair = val.split(pairSeparator);
                            List<String> keys = expandKeys(pair[0]);
                            key = StringDecoder._se_v1("").intern();
                            // The number is parsed as a long and scaled by 1000 before it is
                            // stored as a string, for example 5 becomes "5000". Text that is not a
                            // number throws NumberFormatException and ends this list.
                            long intVal = Long.parseLong(pair[1]);
                            for (String e : keys) {
                                DimManager.getInstance().set(key, e, String.valueOf(intVal * 1000));
                            }
                        } else {
                            // An item with no separator is a bare number, stored with the same key
                            // as both first and second argument.
                            key = StringDecoder._se_v1("").intern();
                            long intVal = Long.parseLong(val);
                            DimManager.getInstance().set(key, key, String.valueOf(intVal * 1000));
                        }
                    }
                }
            } catch (Throwable t) {
                Logger2.log(t);
            }

            try {
                String key;
                String[] items;
                // Works the same as the first list, but reads the second list entry and uses its
                // own key strings.
                if (paramMap.containsKey(intervalListKey2)) {
                    items = paramMap.get(intervalListKey2).split(SPLITOR);
                    for (String val : items) {
                        if (val.contains(pairSeparator)) {
                            String[] pair = val.split(pairSeparator);
                            List<String> keys = expandKeys(pair[0]);
                            key = StringDecoder._se_v1("").intern();
                            long intVal = Long.parseLong(pair[1]);
                            for (String e : keys) {
                                DimManager.getInstance().set(key, e, String.valueOf(intVal * 1000));
                            }
                        } else {
                            key = StringDecoder._se_v1("").intern();
                            long intVal = Long.parseLong(val);
                            DimManager.getInstance().set(key, key, String.valueOf(intVal * 1000));
                        }
                    }
                }
            } catch (Throwable t) {
                Logger2.log(t);
            }

            try {
                String key;
                String[] items;
                // Values from this list are parsed with Integer.parseInt and stored unscaled, so
                // "7" stays "7". A number outside the int range throws, which ends this list.
                if (paramMap.containsKey(numberListKey)) {
                    items = paramMap.get(numberListKey).split(SPLITOR);
                    for (String val : items) {
                        if (val.contains(pairSeparator)) {
                            String[] pair = val.split(pairSeparator);
                            List<String> keys = expandKeys(pair[0]);
                            key = StringDecoder._se_v1("").intern();
                            int intVal = Integer.parseInt(pair[1]);
                            for (String e : keys) {
                                DimManager.getInstance().set(key, e, String.valueOf(intVal));
                            }
                        } else {
                            key = StringDecoder._se_v1("").intern();
                            int intVal = Integer.parseInt(val);
                            DimManager.getInstance().set(key, key, String.valueOf(intVal));
                        }
                    }
                }
            } catch (Throwable t) {
                Logger2.log(t);
            }

            // The plain value is passed to set unparsed. A key mapped to null passes null through,
            // because containsKey is true.
            try {
                String key = plainDimension1;
                if (paramMap.containsKey(plainValueKey1)) {
                    String value = paramMap.get(plainValueKey1);
                    DimManager.getInstance().set(key, key, value);
                }
            } catch (Throwable t) {
                Logger2.log(t);
            }

            // Repeats the previous block for the second plain value, under a separate dimension
            // key.
            try {
                String key = plainDimension2;
                if (paramMap.containsKey(plainValueKey2)) {
                    String value = paramMap.get(plainValueKey2);
                    DimManager.getInstance().set(key, key, value);
                }
            } catch (Throwable t) {
                Logger2.log(t);
            }
        }
    }
}
