/*
 * Computes a hex string digest of a text with MessageDigest, accepting only algorithm names listed
 * in SUPPORTED_ALGORITHMS. hash passes a fixed decoded algorithm name to digest. digest checks the
 * input and the algorithm, encodes the text to bytes and hex-encodes the digest. Every failure
 * path logs and returns an empty string instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    public static final String DEFAULT_ALGORITHM = "SHA";
    public static final String[] SUPPORTED_ALGORITHMS = new String[]{
    	StringDecoder.decodeString("").intern(), 
    	StringDecoder.decodeString("").intern(), 
    	StringDecoder.decodeString("").intern()};
    /**
     * Uses a linear, case-sensitive equals against each entry, so a null algorithm never matches.
     */
    public static boolean isSupportedAlgorithm(final String algorithm) {
        for (String s : SUPPORTED_ALGORITHMS) {
            if (s.equals(algorithm)) {
                return true;
            }
        }
        return false;
    }

    public static String hash(String input) {
        return digest(input, StringDecoder.decodeString("").intern());
    }

    public static String digest(String input, String algorithm) {
        String tag = DEFAULT_ALGORITHM;
        // TextUtils.isEmpty treats null and zero-length strings alike, so either kind of input or
        // algorithm ends in the logged empty-string result below.
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(algorithm)) {
            if (!isSupportedAlgorithm(algorithm)) {
                Logger2.error(tag, StringDecoder.decodeString("").intern());
                return "";
            }

            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(input.getBytes(StringDecoder.decodeString("").intern()));
                return ModuleLoader.toHexString(md.digest());
            } catch (UnsupportedEncodingException e) {
    		    Logger2.error(tag, StringDecoder.decodeString("").intern());
            } catch (NoSuchAlgorithmException e) {
    		    Logger2.error(tag, StringDecoder.decodeString("").intern());
            }

            // Reached only after one of the two caught exceptions; the caller cannot tell this
            // empty result from the rejected-input case.
            return "";
        } else {
		    Logger2.error(tag, StringDecoder.decodeString("").intern());
            return "";
        }
    }
}
