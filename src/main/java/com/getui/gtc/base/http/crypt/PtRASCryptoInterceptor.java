/*
 * Takes the same constructor arguments and works exactly like GtRASCryptoInterceptor, adding
 * nothing.
 */
package com.getui.gtc.base.http.crypt;

/**
 * 取号请求所用的加密拦截器，做法同 GtRASCryptoInterceptor
 */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {

    public PtRASCryptoInterceptor(String rsaKey, String keyId) {
        super(rsaKey, keyId);
    }
}
