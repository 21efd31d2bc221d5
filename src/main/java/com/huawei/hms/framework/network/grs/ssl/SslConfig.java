/*
 * Supplies the TLS pieces that HttpsConnector installs: a new hostname verifier on each call, and
 * a socket factory whose trust manager is built from a stream read from an asset file.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CompositeTrustManager;
import unnamed.DefaultHostnameVerifier;
import unnamed.TlsSocketFactories;

/**
 * ssl util
 *
 */
public class SslConfig {
    public static HostnameVerifier getHostnameVerifier() {
        return new DefaultHostnameVerifier();
    }

    /**
     * Any I/O or security failure while opening the asset or building the factory is rethrown as
     * AssertionError, so callers get an unchecked error, never null.
     */
    public static SSLSocketFactory getSocketFactory(Context context) {
        SSLSocketFactory factory = null;
        try {
            // A new asset stream, trust manager and factory are created on every call; nothing is
            // cached.
            InputStream inputStream = context.getAssets().open(StringDecoder._se_v1("").intern());
            CompositeTrustManager tm = new CompositeTrustManager(inputStream, "");
            factory = new TlsSocketFactories(tm);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
        return factory;
    }

}
