package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The parameters of a GRS query: the app's name and its service, registration and issue countries.
 */
public class GrsBaseInfo {
    public String appName = "";
    public String serCountry = "";
    public String regCountry = "";
    public String issueCountry = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName == null ? "" : appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry == null ? "" : serCountry.toUpperCase(Locale.ROOT);
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry == null ? "" : regCountry.toUpperCase(Locale.ROOT);
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry == null ? "" : issueCountry.toUpperCase(Locale.ROOT);
    }

    /** The tag that names these parameters in the caches (with the package and, if asked, the app name). */
    public String getGrsParasTag(boolean withRegion, boolean withPackage, Context context) {
        StringBuilder sb = new StringBuilder();
        if (withPackage && context != null) {
            sb.append(context.getPackageName()).append('#');
        }
        sb.append(appName).append('#').append(serCountry).append('#').append(regCountry).append('#')
            .append(issueCountry);
        return sb.toString();
    }

    /** The key of these parameters; the same string as their tag, so both name one cache entry. */
    public String getGrsParasKey(boolean withRegion, boolean withPackage, Context context) {
        return getGrsParasTag(withRegion, withPackage, context);
    }

    /** The query string of a GRS request for these parameters and the app name given. */
    public String getGrsReqParamJoint(boolean withRegion, boolean encode, String appNameParam, Context context) {
        StringBuilder sb = new StringBuilder();
        append(sb, "appName", encodeValue(encode, TextUtils.isEmpty(appNameParam) ? appName : appNameParam));
        append(sb, "serCountry", encodeValue(encode, serCountry));
        append(sb, "regCountry", encodeValue(encode, regCountry));
        append(sb, "issueCountry", encodeValue(encode, issueCountry));
        return sb.toString();
    }

    public static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }

    private static String encodeValue(boolean encode, String value) {
        if (!encode || TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
