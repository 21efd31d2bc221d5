/*
 * Works out a numeric network type code once, when the class loads, and serves it through a
 * singleton. The static block fills messages with names for codes 1 to 12 and then builds the
 * instance. The constructor first reads a stored int through StringHelper, and only when that is 0
 * does it read a stored string, take the part after a separator and map that name back to a code.
 * The code is never refreshed after that.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.env.StringHelper;
import com.huawei.updatesdk.log.SdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络类型的帮助类.
 * <p>
 *  在构造时读取一次并缓存.
 * </p>
 */
public final class NetworkType {
    /**
     * Must be filled before instance is built, because the constructor's name lookup reads it.
     * Static initializers run in textual order, and the static block assigns instance last.
     */
    private static final Map<Integer, String> messages = new HashMap<Integer, String>();
    private static NetworkType instance;
    /**
     * 0 means no type could be found.
     */
    private int networkType;

    private NetworkType() {
        networkType = 0;
        networkType = readStoredNetworkType();
        if (networkType == 0) {
            networkType = lookupNetworkType();
        }

        SdkLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + networkType);
    }

    /**
     * Returns the second part only when the string splits into exactly two parts. Anything else
     * gives empty, which lookupNetworkType treats as no match. String.split reads its separator as
     * a regular expression.
     */
    private String extractValue(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(StringDecoder._se_v1("").intern());
            if (split.length == 2) {
                return split[1];
            }
        }
        return "";
    }

    static {
        messages.put(Integer.valueOf(1), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(2), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(3), StringDecoder._se_v1("").intern());
        String sharedName = StringDecoder._se_v1("").intern();
        // Codes 4 and 5 share one name, so a reverse lookup of that name returns whichever of the
        // two the HashMap yields first.
        messages.put(Integer.valueOf(4), sharedName);
        messages.put(Integer.valueOf(5), sharedName);
        messages.put(Integer.valueOf(6), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(7), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        // A second put for key 8 replaces the value stored on the line above.
        messages.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(9), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(10), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(11), StringDecoder._se_v1("").intern());
        messages.put(Integer.valueOf(12), StringDecoder._se_v1("").intern());
        instance = new NetworkType();
    }

    private int lookupNetworkType() {
        int networkTypeCode = 0;
        // Returns empty when the key is absent, which leaves the code at 0.
        String networkTypeName = extractValue(StringHelper.getString(StringDecoder._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(networkTypeName)) {
            Iterator<Map.Entry<Integer, String>> it = messages.entrySet()
                    .iterator();
            // Linear scan; the first entry whose value equals the name wins.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Integer, String> entry = it.next();
                if (networkTypeName.equals(entry.getValue())) {
                    networkTypeCode = entry.getKey();
                    break;
                }
            }
        }
        return networkTypeCode;
    }

    private int readStoredNetworkType() {
        // Returns 0 when nothing is stored, which triggers the string-based fallback in the
        // constructor.
        return StringHelper.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    /**
     * 返回该实例.
     * 
     * @return 网络类型实例
     */
    public static NetworkType getInstance() {
        return instance;
    }

    /**
     * 返回当前网络类型.
     * 
     * @return 当前网络类型
     */
    public int getNetworkType() {
        return networkType;
    }
}
