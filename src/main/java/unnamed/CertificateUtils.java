package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

    /**
     * Extracts the value that follows a given key in a Distinguished Name (DN) string.
     *
     * @param dn The full Distinguished Name string.
     * @param key The attribute key to look for.
     * @return The extracted value, or null if the key is not found.
     */
    public static String extractValue(String dn, final String key) {
        String upperDn = dn.toUpperCase(Locale.getDefault());
        String upperKey = key + H3fbe2a2e._se_v1("").intern();

        // 1. Find the starting index of the key
        int keyIndex = upperDn.indexOf(upperKey);
        if (keyIndex == -1) {
            return null; // Key not found
        }

        // 2. Find the index of the next delimiter
        int commaIndex = dn.indexOf(H3fbe2a2e._se_v1("").intern(), keyIndex);

        // 3. Calculate the start position of the value
        int valueStartIndex = keyIndex + key.length() + 1;

        // 4. Determine the substring length
        int valueLength = commaIndex != -1
                ? commaIndex - valueStartIndex
                : dn.length() - valueStartIndex;

        return dn.substring(valueStartIndex, valueStartIndex + valueLength);
    }

    /**
     * Loads the X.509 certificate bundled inside the app assets.
     *
     * @param context The application context.
     * @return The loaded {@link X509Certificate}, or null on failure.
     */
    public static X509Certificate loadAssetCertificate(Context context) {
        final String CLOSE_ERROR = H3fbe2a2e._se_v1("").intern();
        final String TAG = H3fbe2a2e._se_v1("").intern();
        InputStream inputStream = null;
        X509Certificate certificate = null;
        try {
            inputStream = context.getResources().getAssets().open(H3fbe2a2e._se_v1("").intern());

            CertificateFactory certFactory = CertificateFactory.getInstance(H3fbe2a2e._se_v1("").intern());
            certificate = (X509Certificate) certFactory.generateCertificate(inputStream);

        } catch (Resources.NotFoundException e) {
            Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern());
        } catch (IOException e) {
            Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern());
        } catch (CertificateException e) {
            Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger4.INSTANCE.warn(TAG, CLOSE_ERROR);
                }
            }
        }
        return certificate;
    }

    /**
     * Parses a single encoded certificate string into an {@link X509Certificate}.
     *
     * @param certStr The encoded string representation of the certificate.
     * @return The parsed {@link X509Certificate}, or null if parsing fails.
     */
    public static X509Certificate parseCertificate(String certStr) {
        if (TextUtils.isEmpty(certStr)) {
            return null;
        }
        byte[] certBytes = Base64Decoder.decode(certStr);
        return decodeCertificate(certBytes);
    }

    /**
     * Decodes a byte array of certificate data into an {@link X509Certificate}.
     *
     * @param der The byte array of the certificate data.
     * @return The decoded {@link X509Certificate}, or null if decoding fails.
     */
    public static X509Certificate decodeCertificate(byte[] der) {
        if (der == null || der.length == 0) {
            return null;
        }
        try {
            ByteArrayInputStream derStream = new ByteArrayInputStream(der);
            CertificateFactory certFactory = CertificateFactory.getInstance(H3fbe2a2e._se_v1("").intern());

            Certificate certificate = certFactory.generateCertificate(derStream);
            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
        } catch (CertificateException e) {
            String message = H3fbe2a2e._se_v1("").intern() + e.getMessage();
            Logger4.INSTANCE.warn(H3fbe2a2e._se_v1("").intern(), message);
        }
        return null;
    }

    /**
     * Checks if the given certificate is a CA (Certificate Authority) certificate.
     *
     * @param cert The certificate to check.
     * @return true if the certificate is a valid CA certificate.
     */
    public static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {
            return false;
        }

        // 1. Check Basic Constraints extension
        // basicConstraints value of -1 means it's NOT a CA
        if (cert.getBasicConstraints() == -1) {
            return false;
        }

        // 2. Check Key Usage
        // KeyUsage array index 5 corresponds to keyCertSign
        return cert.getKeyUsage() != null && cert.getKeyUsage()[5];
    }

    /**
     * Checks if the certificate's Subject DN has a default attribute matching the specified value.
     *
     * @param cert The X509Certificate.
     * @param expectedCn The expected attribute value.
     * @return true if the attribute matches the expected value.
     */
    public static boolean matchesDefaultAttribute(X509Certificate cert, String expectedCn) {
        return matchesAttribute(cert, H3fbe2a2e._se_v1("").intern(), expectedCn);
    }

    /**
     * Checks if the certificate's Subject DN has a specific attribute matching the expected value.
     *
     * @param cert The X509Certificate.
     * @param attribute The attribute key.
     * @param expectedValue The expected value string.
     * @return true if the attribute matches the expected value.
     */
    public static boolean matchesAttribute(X509Certificate cert, String attribute, String expectedValue) {
        if (cert == null || TextUtils.isEmpty(attribute) || TextUtils.isEmpty(expectedValue)) {
            return false;
        }

        String dn = cert.getSubjectDN().getName();
        String value = extractValue(dn, attribute);
        return expectedValue.equals(value);
    }

    /**
     * Verifies a certificate chain against a trusted root, ensuring every certificate
     * is validly signed and not expired, and that all but the first are CA certificates.
     *
     * @param root The trusted root certificate.
     * @param chain The list of certificates forming the chain.
     * @return true if the chain is valid and trusted against the root's public key.
     */
    public static boolean verifyChain(X509Certificate root, List<X509Certificate> chain) {
        if (chain == null || chain.size() == 0) {
            return false;
        }

        final String TAG = H3fbe2a2e._se_v1("").intern();

        if (root == null) {
            Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern());
            return false;
        }

        // 1. Check Root validity (expiry)
        try {
            root.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
            return false;
        }

        // 2. Walk the chain from the last element to the first (signature/validity check)
        PublicKey prevPublicKey = root.getPublicKey();

        // The last element must be signed by the root, each earlier one by the element after it
        for (int i = chain.size() - 1; i >= 0; i--) {
            X509Certificate cert = chain.get(i);
            if (cert == null) return false;

            try {
                // Check signature: Verifies that the cert was signed by prevPublicKey (the CA above it)
                cert.verify(prevPublicKey);
                cert.checkValidity();
                prevPublicKey = cert.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException |
                     NoSuchProviderException | SignatureException e) {
                Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern() + e.getMessage());
                return false;
            }
        }

        // 3. Check if all certificates after the first are CAs
        boolean isCa = isChainCa(chain);
        return isCa;
    }


    /**
     * Verifies a digital signature using a public key extracted from a certificate.
     *
     * @param cert The certificate containing the public key and algorithm information.
     * @param data The original data that was signed.
     * @param signature The signature bytes to verify.
     * @return true if the signature is valid for the given data and certificate.
     */
    public static boolean verifySignature(X509Certificate cert, byte[] data, byte[] signature) {
        final String TAG = H3fbe2a2e._se_v1("").intern();

        if (cert == null || data == null || signature == null || signature.length == 0) {
            Logger4.INSTANCE.debug(TAG, H3fbe2a2e._se_v1("").intern());
            return false;
        }

        try {
            // Get the certificate's signature algorithm
            Signature sig = Signature.getInstance(cert.getSigAlgName());
            sig.initVerify(cert.getPublicKey());
            sig.update(data);
            boolean isValid = sig.verify(signature);

            return isValid;

        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger4.INSTANCE.error(TAG, H3fbe2a2e._se_v1("").intern(), e);
            return false;
        }
    }


    /**
     * Checks if all certificates in the chain except the first are marked as CA certificates.
     *
     * @param certs The certificate chain.
     * @return true if all certificates after the first are CA certificates.
     */
    public static boolean isChainCa(List<X509Certificate> certs) {
        // Start checking from the second certificate in the chain
        for (int i = 1; i < certs.size(); i++) {
            if (!isCaCertificate(certs.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes a JSON array string of encoded certificates into a list of {@link X509Certificate}s.
     *
     * @param certs A JSON array string of encoded certificate blobs.
     * @return A List of successfully parsed {@link X509Certificate}s.
     */
    public static List<X509Certificate> decodeCertificates(String certs) {
        List<String> certStrings = parseCertificateChain(certs);
        return parseCertificateStrings(certStrings);
    }

    /**
     * Iterates over a list of encoded certificate strings and parses each one.
     *
     * @param chain The list of encoded certificate strings.
     * @return A List of successfully parsed {@link X509Certificate}s.
     */
    public static List<X509Certificate> parseCertificateStrings(List<String> chain) {
        final String TAG = H3fbe2a2e._se_v1("").intern();
        if (chain == null) {
            Logger4.INSTANCE.debug(TAG, H3fbe2a2e._se_v1("").intern());
            return new ArrayList<>();
        }
        List<X509Certificate> certificates = new ArrayList<>(chain.size());
        for (String certStr : chain) {
            X509Certificate certificate = parseCertificate(certStr);
            if (certificate == null) {
                Logger4.INSTANCE.warn(TAG, H3fbe2a2e._se_v1("").intern());
                continue;
            }
            certificates.add(certificate);
        }
        return certificates;
    }

    /**
     * Checks if the certificate's Subject DN has a subject attribute matching the specified value.
     *
     * @param cert The X509Certificate.
     * @param cn The expected attribute value.
     * @return true if the attribute matches the expected value.
     */
    public static boolean matchesSubjectAttribute(X509Certificate cert, String cn) {
        return matchesAttribute(cert, H3fbe2a2e._se_v1("").intern(), cn);
    }

    /**
     * Parses a JSON array string containing encoded certificates.
     *
     * @param certs The JSON array string.
     * @return A List of encoded certificate strings, or an empty list if the array has 1 element or less, or if parsing fails.
     */
    public static List<String> parseCertificateChain(String certs) {
        try {
            JSONArray array = new JSONArray(certs);

            if (array.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> list = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;

        } catch (JSONException e) {
            String message = H3fbe2a2e._se_v1("").intern() + e.getMessage();
            Logger4.INSTANCE.warn(H3fbe2a2e._se_v1("").intern(), message);
            return Collections.emptyList();
        }
    }
}
