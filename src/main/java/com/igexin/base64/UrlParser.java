package com.igexin.base64;

/** Splits a server address "scheme://host:port" into its scheme, host and port. */
public final class UrlParser {
    private UrlParser() {
    }

    /** Returns {scheme, host, port}; a missing scheme is "", a missing port is "80". */
    public static String[] parse(String url) {
        String scheme = "";
        String rest = url;
        int sep = url.indexOf("://");
        if (sep >= 0) {
            scheme = url.substring(0, sep);
            rest = url.substring(sep + 3);
        }
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        int colon = rest.lastIndexOf(':');
        if (colon < 0) {
            return new String[]{scheme, rest, "80"};
        }
        return new String[]{scheme, rest.substring(0, colon), rest.substring(colon + 1)};
    }
}
