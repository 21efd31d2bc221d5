/*
 * Maps numeric update status codes to fixed message strings, one per known code, in a stateless
 * static lookup. Codes that are not listed get a generic prefix followed by the number itself.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

public final class StatusMessages {
    public static String getStatusMessage(
        int statusCode) {
        switch (statusCode) {
            case 1000:
                return StringDecoder._se_v1("").intern();
            case 1201:
                return StringDecoder
                    ._se_v1("").intern();
            case 1202:
                return StringDecoder
                    ._se_v1("").intern();
            case 1203:
                return StringDecoder
                    ._se_v1("").intern();
            case 2100:
                return StringDecoder
                    ._se_v1("").intern();
            case 2101:
                return StringDecoder
                    ._se_v1("").intern();
            case 2201:
                return StringDecoder
                    ._se_v1("").intern();
            case 2203:
                return StringDecoder
                    ._se_v1("").intern();
            case 2204:
                return StringDecoder
                    ._se_v1("").intern();
            case 2000:
                return StringDecoder
                    ._se_v1("").intern();
            case 2202:
                return StringDecoder
                    ._se_v1("").intern();
            // Unknown codes stay identifiable in the text: 9999, for example, yields the prefix
            // followed by "9999".
            default:
                return StringDecoder
                    ._se_v1("").intern()
                    + statusCode;
        }
    }
}
