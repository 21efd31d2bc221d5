/*
 * Builds one TLS socket factory from a trust manager and passes every SSLSocketFactory call to it.
 * getInstance makes, once per process, the factory over TrustStoreProvider's trust manager, and
 * later calls return it whatever context they pass.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS sockets that trust what the given trust manager trusts; getInstance gives the one over the app's trust store.
 */
public class TlsSocketFactories extends SSLSocketFactory {
    /**
     * Volatile so a thread that sees it set also sees the fully built factory.
     */
    public static volatile TlsSocketFactories instance;

    public final SSLSocketFactory delegate;

    public TlsSocketFactories(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered; null randomness lets the provider
        // choose its default.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
        this.delegate = sslContext.getSocketFactory();
    }

    public static TlsSocketFactories getInstance(Context context) throws KeyManagementException,
        NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, IllegalAccessException {
        // Double-checked locking: the lock is taken only while the instance is unset.
        if (instance == null) {
            synchronized (TlsSocketFactories.class) {
                if (instance == null) {
                    // If building fails the exception propagates and instance stays null, so the
                    // next call tries again.
                    instance = new TlsSocketFactories(TrustStoreProvider.getInstance(context));
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * This and every other override pass the call unchanged to the factory built in the
     * constructor.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
