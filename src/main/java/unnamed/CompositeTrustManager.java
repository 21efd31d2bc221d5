/*
 * Builds a list of X509 trust managers from a key store read from a stream, and treats a
 * certificate chain as trusted when any one of them accepts it, trying them in list order.
 * loadTrustManagers fills the list, the check methods walk it, and getAcceptedIssuers merges every
 * manager's issuers. checkServerTrusted also records the presented chain in serverChain before
 * checking it.
 */
package unnamed;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {
    public static final String TAG = CompositeTrustManager.class.getSimpleName();
    public List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();


    public CompositeTrustManager(InputStream inputStream, String password) throws IllegalArgumentException {
        loadTrustManagers(inputStream, password);
    }

    public final void loadTrustManagers(InputStream inputStream, String password) {
        // Both the stream and the password are required, and a null raises
        // IllegalArgumentException, which the constructor passes on to its caller.
        if (inputStream == null || password == null) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        long st = System.currentTimeMillis();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(H3fbe2a2e._se_v1("").intern());
            KeyStore trustStore = KeyStore.getInstance(H3fbe2a2e._se_v1("").intern());
            trustStore.load(inputStream, password.toCharArray());
            tmf.init(trustStore);
            TrustManager[] tms = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                // Only X509 managers are kept, and any other kind the factory returns is skipped.
                if (tms[i] instanceof X509TrustManager) trustManagers.add((X509TrustManager) tms[i]);
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            // Load failures are only logged, so the list can end up empty, and then both check
            // methods throw for every chain.
            Logger3.error(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
        } finally {
            // Runs whether the load succeeded or failed, so the stream is closed on both paths.
            IoUtils4.closeInputStream(inputStream);
        }
        Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + (System.currentTimeMillis() - st) + H3fbe2a2e._se_v1("").intern());
    }

    public void setServerChain(X509Certificate[] serverChain) {
        this.serverChain = serverChain;
    }

    /**
     * Holds the last chain passed to checkServerTrusted. It is set before the check, so it can
     * hold a chain that was then rejected.
     */
    public X509Certificate[] serverChain;

    // Client chains are validated with the server-side check of each loaded trust manager
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        Logger3.info(TAG, H3fbe2a2e._se_v1("").intern());
        // The first manager that accepts ends the check. Each rejection is logged and the next
        // manager is tried, and only the generic exception below reports a total failure.
        for (X509TrustManager tm : trustManagers) {
            try {
                tm.checkServerTrusted(x509Certificates, s);
                return;
            } catch (CertificateException e) {
                Logger3.error(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
            }
        }
        throw new CertificateException(H3fbe2a2e._se_v1("").intern());
    }

    // Accepts the chain as soon as one of the loaded trust managers accepts it
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        setServerChain(x509Certificates);
        Logger3.info(TAG, H3fbe2a2e._se_v1("").intern() + x509Certificates.length + H3fbe2a2e._se_v1("").intern() + s);

        long st = System.currentTimeMillis();
        for (X509Certificate cert : x509Certificates) {
            Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + cert.getSubjectDN());
            Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + cert.getIssuerDN());
            Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + cert.getSerialNumber());
        }
        int size = trustManagers.size();
        // Example with three managers: if index 0 rejects and index 1 accepts, the method returns
        // without trying index 2, and if all three reject, the exception from index 2 is rethrown.
        // The timing log after the loop is therefore reached only when the list is empty.
        for (int i = 0; i < size; i++) {
            try {
                Logger3.info(TAG, H3fbe2a2e._se_v1("").intern() + i);
                X509TrustManager tm = trustManagers.get(i);
                X509Certificate[] accepted = tm.getAcceptedIssuers();
                if (accepted != null) {
                    Logger3.info(TAG, H3fbe2a2e._se_v1("").intern() + accepted.length);
                    for (int j = 0; j < accepted.length; j++) {
                        Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + accepted[j].getIssuerDN());
                    }
                }
                tm.checkServerTrusted(x509Certificates, s);
                Logger3.info(TAG, H3fbe2a2e._se_v1("").intern() + x509Certificates[x509Certificates.length - 1].getIssuerDN());
                return;
            } catch (CertificateException e) {
                Logger3.error(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage() + H3fbe2a2e._se_v1("").intern() + i);
                // Only the last manager's failure propagates, while earlier ones are logged and
                // the loop moves on.
                if (i == size - 1) {
                    // The length guard stops an empty chain from being indexed at -1 before the
                    // rethrow.
                    if (x509Certificates.length > 0) {
                        Logger3.error(TAG, H3fbe2a2e._se_v1("").intern() + x509Certificates[x509Certificates.length - 1].getIssuerDN());
                    }
                    throw e;
                }
            }
        }
        Logger3.debug(TAG, H3fbe2a2e._se_v1("").intern() + (System.currentTimeMillis() - st) + H3fbe2a2e._se_v1("").intern());
        // Without any trust manager nothing can vouch for the chain
        throw new CertificateException("No trust manager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            List<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager tm : trustManagers) {
                // A manager returning null makes Arrays.asList throw, and the catch then returns
                // an empty array in place of a partial list.
                list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
            }
            return list.toArray(new X509Certificate[list.size()]);
        } catch (Exception e) {
            Logger3.error(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
            return new X509Certificate[0];
        }
    }
}
