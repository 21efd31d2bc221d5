package com.igexin.push.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of the push servers. They are settings: the system properties pushsdk.bi.url,
 * pushsdk.idc.url and pushsdk.connect.urls point them elsewhere (a test points them at this machine).
 */
public final class SDKUrlConfig {
    private static String idcConfigUrl;
    private static String connectAddress;

    private SDKUrlConfig() {
    }

    public static String getBiUploadServiceUrl() {
        return System.getProperty("pushsdk.bi.url");
    }

    public static String getIdcConfigUrl() {
        return idcConfigUrl != null ? idcConfigUrl : System.getProperty("pushsdk.idc.url");
    }

    public static void setIdcConfigUrl(String url) {
        idcConfigUrl = url;
    }

    /** The push server's addresses ("socket://host:port"), from the setting pushsdk.connect.urls (comma separated). */
    public static List<String> getDefaultXfrList() {
        List<String> list = new ArrayList<>();
        String value = System.getProperty("pushsdk.connect.urls", "");
        for (String url : value.split(",")) {
            if (!url.trim().isEmpty()) {
                list.add(url.trim());
            }
        }
        return list;
    }

    public static boolean hasMultipleXfr() {
        return getDefaultXfrList().size() > 1;
    }

    /** The address the next connection goes to: the one the host info picked, else the first setting. */
    public static String getConnectAddress() {
        if (connectAddress != null) {
            return connectAddress;
        }
        List<String> list = getDefaultXfrList();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void setConnectAddress(String url) {
        connectAddress = url;
    }
}
