package com.igexin.push.config;

/**
 * The addresses of the push servers. They are settings: the system properties pushsdk.bi.url and
 * pushsdk.idc.url point them elsewhere (a test points them at this machine).
 */
public final class SDKUrlConfig {
    private static String idcConfigUrl;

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
}
