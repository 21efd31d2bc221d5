/*
 * Checks a decoded token against a value from StringHelper.resolve. The resolved value is kept in
 * a static field, so once it matches, later calls return true without resolving or logging again.
 */
package com.huawei.updatesdk.env;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;

public class ValueVerifier {

    private static String cachedToken = "";

    public static boolean verify() {
        String v = cachedToken;

        String token = StringDecoder._se_v1("").intern();
        if(token.equals(v)){
            return true;
        }
        v = StringHelper.resolve(StringDecoder._se_v1("").intern(),
                        "");
        cachedToken = v;
        SdkLog.logInfo(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + v);
        // An empty resolved value counts as a mismatch, although it has already been cached and
        // logged above.
        if (!TextUtils.isEmpty(v)) {
            return token.equals(v);
        }
        return false;
    }
}
