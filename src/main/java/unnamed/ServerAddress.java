/*
 * Immutable description of a connection target. It turns a host and port into an HttpUrl and holds
 * the DNS, socket factories, TLS settings, proxy settings, protocols and connection specs used to
 * reach it. The constructor picks the URL scheme by whether an SSL socket factory is given, then
 * rejects null required arguments one at a time. equals checks the URL and then equalsNonProxy.
 * hashCode folds the same set of fields, so equal instances hash alike. socketFactory is part of
 * neither.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

public final class ServerAddress {
    /**
     * Built from the constructor's host and port; its scheme shows whether an SSL socket factory
     * was supplied.
     */
    public final HttpUrl httpUrl;
    public final Dns dns;
    public final SocketFactory socketFactory;
    public final Authenticator proxyAuthenticator;
    public final List<Protocol> protocols;
    public final List<ConnectionSpec> connectionSpecs;
    public final ProxySelector proxySelector;
    /**
     * When null, toString shows proxySelector in its place.
     */
    @Nullable
    public final Proxy proxy;
    @Nullable
    public final SSLSocketFactory sslSocketFactory;
    @Nullable
    public final HostnameVerifier hostnameVerifier;
    @Nullable
    public final CertificatePinner certificatePinner;

    public ServerAddress(String uriHost, int uriPort, Dns dns, SocketFactory socketFactory, @Nullable SSLSocketFactory sslSocketFactory, @Nullable HostnameVerifier hostnameVerifier, @Nullable CertificatePinner certificatePinner, Authenticator proxyAuthenticator, @Nullable Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs, ProxySelector proxySelector) {
        // HttpUrl.Builder validates its input, so an invalid host or a port outside 1 to 65535
        // makes it throw before any null check below runs; a non-null sslSocketFactory selects the
        // first decoded scheme.
        this.httpUrl = new HttpUrl.Builder().scheme(sslSocketFactory != null ? StringDecoder.decodeString("").intern() : StringDecoder.decodeString("").intern()).host(uriHost).port(uriPort).build();
        // Each required argument is checked in turn and the first null one throws; proxy and the
        // three TLS fields are left as given, null included.
        if (dns == null) {
            throw new NullPointerException(StringDecoder.decodeString("").intern());
        } else {
            this.dns = dns;
            if (socketFactory == null) {
                throw new NullPointerException(StringDecoder.decodeString("").intern());
            } else {
                this.socketFactory = socketFactory;
                if (proxyAuthenticator == null) {
                    throw new NullPointerException(StringDecoder.decodeString("").intern());
                } else {
                    this.proxyAuthenticator = proxyAuthenticator;
                    if (protocols == null) {
                        throw new NullPointerException(StringDecoder.decodeString("").intern());
                    } else {
                        this.protocols = CommonUtil2.immutableList(protocols);
                        if (connectionSpecs == null) {
                            throw new NullPointerException(StringDecoder.decodeString("").intern());
                        } else {
                            this.connectionSpecs = CommonUtil2.immutableList(connectionSpecs);
                            if (proxySelector == null) {
                                throw new NullPointerException(StringDecoder.decodeString("").intern());
                            } else {
                                this.proxySelector = proxySelector;
                                this.proxy = proxy;
                                this.sslSocketFactory = sslSocketFactory;
                                this.hostnameVerifier = hostnameVerifier;
                                this.certificatePinner = certificatePinner;
                            }
                        }
                    }
                }
            }
        }
    }

    @Nullable
    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public Dns getDns() {
        return this.dns;
    }

    public boolean equalsNonProxy(ServerAddress that) {
        // Nullable fields go through Objects.equals so two nulls match, while the others are
        // non-null by construction and call equals directly. Host and scheme are not compared
        // here; only equals adds the full httpUrl.
        return this.dns.equals(that.dns) && this.proxyAuthenticator.equals(that.proxyAuthenticator) && this.protocols.equals(that.protocols) && this.connectionSpecs.equals(that.connectionSpecs) && this.proxySelector.equals(that.proxySelector) && Objects.equals(this.proxy, that.proxy) && Objects.equals(this.sslSocketFactory, that.sslSocketFactory) && Objects.equals(this.hostnameVerifier, that.hostnameVerifier) && Objects.equals(this.certificatePinner, that.certificatePinner) && this.getUrl().port() == that.getUrl().port();
    }

    @Nullable
    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    public boolean equals(@Nullable Object other) {
        // Only ServerAddress instances can be equal; httpUrl covers scheme, host and port, then
        // equalsNonProxy covers the remaining fields.
        return other instanceof ServerAddress && this.httpUrl.equals(((ServerAddress) other).httpUrl) && this.equalsNonProxy((ServerAddress) other);
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    @Nullable
    public Proxy getProxy() {
        return this.proxy;
    }

    public Authenticator getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public int hashCode() {
        // Starts from 527, which is 17 times 31, and folds in each field with multiplier 31;
        // Objects.hashCode gives 0 for a null nullable field.
        return (((((((((527 + this.httpUrl.hashCode()) * 31 + this.dns.hashCode()) * 31 + this.proxyAuthenticator.hashCode()) * 31 + this.protocols.hashCode()) * 31 + this.connectionSpecs.hashCode()) * 31 + this.proxySelector.hashCode()) * 31 + Objects.hashCode(this.proxy)) * 31 + Objects.hashCode(this.sslSocketFactory)) * 31 + Objects.hashCode(this.hostnameVerifier)) * 31 + Objects.hashCode(this.certificatePinner);
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    @Nullable
    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public HttpUrl getUrl() {
        return this.httpUrl;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        // Output is host, then port, then either the explicit proxy or, when that is null, the
        // proxy selector, each after a decoded text fragment and closed by one more.
        result.append(StringDecoder.decodeString("").intern()).append(this.httpUrl.host());
        result.append(StringDecoder.decodeString("").intern()).append(this.httpUrl.port());
        if (this.proxy != null) {
            result.append(StringDecoder.decodeString("").intern()).append(this.proxy);
        } else {
            result.append(StringDecoder.decodeString("").intern()).append(this.proxySelector);
        }

        result.append(StringDecoder.decodeString("").intern());
        return result.toString();
    }
}
