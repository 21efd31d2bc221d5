package unnamed;

import java.util.Arrays;

/** A connection specification: whether TLS is used, and with which protocol versions. */
public final class cj {
    public final boolean tls;
    public final String[] tlsVersions;

    public cj(boolean tls, String... tlsVersions) {
        this.tls = tls;
        this.tlsVersions = tlsVersions;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof cj && ((cj) other).tls == tls && Arrays.equals(((cj) other).tlsVersions, tlsVersions);
    }

    @Override
    public int hashCode() {
        return 31 * Boolean.hashCode(tls) + Arrays.hashCode(tlsVersions);
    }
}
