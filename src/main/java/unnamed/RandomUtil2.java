/*
 * Produces random bytes and hex strings. secureBytes reads from a platform SecureRandom unless
 * useCtrDrbg is set. In that case drbgBytes builds a new Bouncy Castle AES CTR DRBG through
 * createSecureRandom on every call. Both paths use the strong instance on Android O and later and
 * a named instance before that. An empty array signals failure.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class RandomUtil2 {
	/**
	 * Cleared after the first Throwable is logged in createSecureRandom, so later failures of that
	 * kind stay silent.
	 */
	public static boolean logFailures = true;
	public static boolean useCtrDrbg = false;

	public static SecureRandom createSecureRandom() {
		final String tag = StringDecoder.decodeString("").intern();
		
		Logger2.info(tag, StringDecoder.decodeString("").intern());

		SecureRandom entropy = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				entropy = SecureRandom.getInstanceStrong();
			} else {
				entropy = SecureRandom.getInstance(StringDecoder.decodeString("").intern());
			}

			AESEngine cipher = new AESEngine();
			byte[] nonce = new byte[32];
			entropy.nextBytes(nonce);

			// The true flag asks the builder for prediction resistance, so the DRBG draws from the
			// entropy source for each request.
			SP800SecureRandomBuilder builder = new SP800SecureRandomBuilder(entropy, true);
			int minimumEntropy = 384;
			int securityStrength = 256;
			boolean reseed = false;
			// Requires 384 entropy bits per seeding and asks for 256-bit AES strength, with the 32
			// random bytes above as the nonce.
			return builder.setEntropyBitsRequired(minimumEntropy).buildCTR(cipher, securityStrength, nonce, reseed);
		} catch (NoSuchAlgorithmException e) {
			Logger2.error(tag, StringDecoder.decodeString("").intern());
		} catch (Throwable e) {
			if (logFailures) {
				Logger2.error(tag, StringDecoder.decodeString("").intern() + e.getMessage() + StringDecoder.decodeString("").intern());
				logFailures = false;
			}
		}

		// Reached only after an exception. It returns the base SecureRandom if that was obtained
		// before the failure, or null if obtaining it failed; drbgBytes turns null into an empty
		// array.
		return entropy;
	}

	public static byte[] drbgBytes(int byteCnt) {
		SecureRandom entropy = createSecureRandom();
		if (entropy == null) {
			return new byte[0];
		}
		byte[] buf = new byte[byteCnt];
		entropy.nextBytes(buf);
		return buf;
	}
	
	public static byte[] secureBytes(int byteCnt) {
		if (!useCtrDrbg) {
			SecureRandom entropy;
			byte[] buf = new byte[byteCnt];
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					entropy = SecureRandom.getInstanceStrong();
				} else {
					entropy = SecureRandom.getInstance(StringDecoder.decodeString("").intern());
				}
				entropy.nextBytes(buf);
			} catch (NoSuchAlgorithmException e) {
				Log.e(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
				return new byte[0];
			}
			return buf;
		}
		return drbgBytes(byteCnt);
	}

	public static String randomHexString(int byteCnt) {
		return ModuleLoader.toHexString(secureBytes(byteCnt));
	}
}
