package unnamed;

import java.util.Locale;

/**
 * An http or https URL: scheme, host and port.
 */
public final class yb0 {
    public final String scheme;
    public final String host;
    public final int port;

    yb0(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    /** The host. */
    public String l() {
        return host;
    }

    /** The port. */
    public int w() {
        return port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof yb0 && ((yb0) other).toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return scheme + "://" + (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port + "/";
    }

    /** Builds a URL; the scheme must be http or https, the host not empty, the port within 1..65535. */
    public static final class a {
        String scheme;
        String host;
        int port = -1;

        public a q(String scheme) {
            if (scheme == null) throw new NullPointerException("scheme == null");
            if (scheme.equalsIgnoreCase("http")) {
                this.scheme = "http";
            } else if (scheme.equalsIgnoreCase("https")) {
                this.scheme = "https";
            } else {
                throw new IllegalArgumentException("unexpected scheme: " + scheme);
            }
            return this;
        }

        public a e(String host) {
            if (host == null) throw new NullPointerException("host == null");
            String canonical = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            if (canonical.isEmpty()) throw new IllegalArgumentException("unexpected host: " + host);
            this.host = canonical.toLowerCase(Locale.US);
            return this;
        }

        public a l(int port) {
            if (port <= 0 || port > 65535) throw new IllegalArgumentException("unexpected port: " + port);
            this.port = port;
            return this;
        }

        public yb0 a() {
            if (scheme == null) throw new IllegalStateException("scheme == null");
            if (host == null) throw new IllegalStateException("host == null");
            return new yb0(scheme, host, port != -1 ? port : scheme.equals("http") ? 80 : 443);
        }
    }
}
