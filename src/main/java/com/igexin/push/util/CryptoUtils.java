/*
 * Generates 128-bit symmetric keys, converts between byte arrays and hex text, and loads or stores
 * a secret key cached in the static PushConfig.secretKey. generateAndStoreKey creates a key,
 * caches it, and writes the hex of SecurityHelper.encryptPayload's output to Prefs under a decoded
 * name. getStoredKey returns the cached key, or rebuilds it by decoding the Prefs hex and passing
 * the bytes with PushConfig.storageKey through Rc4Cipher.cryptWithKey. The RSA helpers parse an
 * X.509 public key from Base64 text. Algorithm names, charset, lookup strings and preference names
 * come from StringDecoder at run time.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtils {
	private static final String EMPTY = "";
	public static final String EMPTY_PUBLIC = "";

	/**
	 * Returns the position of c in a decoded lookup string as a byte, or -1 when c is not in it.
	 */
	private static byte hexCharValue(char c) {
		return (byte) (StringDecoder.decodeString("").intern().indexOf(c));
	}

	/**
	 * 128 bits gives 16 key bytes, so bytesToHex returns 32 characters.
	 */
	private static String generateKeyHex() throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decodeString("").intern());
		keyGen.init(128);
		return bytesToHex(keyGen.generateKey().getEncoded());
	}

	/**
	 * Each byte is masked with 255 so negative values print unsigned, and one-digit results get a
	 * leading 0: byte -1 gives "ff" and byte 10 gives "0a", so {-1, 10} yields "ff0a". Null or
	 * zero-length input returns null, not "".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(EMPTY);
		if (bytes != null && bytes.length > 0) {
			int counter = 0;
			while (counter < bytes.length) {
				String hexStr = Integer.toHexString(bytes[counter] & 255);
				if (hexStr.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hexStr);
				counter += 1;
			}
			return stringBuilder.toString();
		}
		return null;
	}

	/**
	 * Cuts the file down to a multiple of 16 bytes, so a length of 35 has remainder 3 and becomes
	 * 32. A length already divisible by 16 is left unchanged.
	 */
	private static void trimToBlockSize(RandomAccessFile raf) throws IOException {
		final int block = 16;
		int checkLength = (int) (raf.length() % block);
		if (checkLength < block && checkLength > 0) {
			raf.setLength(raf.length() - checkLength);
		}
	}

	/**
	 * Decodes a built-in Base64 key, parses it as X.509, and encrypts plainText's bytes in a
	 * decoded charset. Checked exceptions from each step go to the caller.
	 */
	private static byte[] rsaEncrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
																InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] publicKeyBytes = Base64.decode(StringDecoder.decodeString("").intern(), 0);
		RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decodeString("").intern())
									 .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
		Cipher cipher = Cipher.getInstance(StringDecoder.decodeString("").intern());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] cipherText = cipher.doFinal(plainText.getBytes(StringDecoder.decodeString("").intern()));
		bytesToHex(cipherText);
		return cipherText;
	}

	/**
	 * Same parsing as in rsaEncrypt, but for caller-supplied Base64 text; Android's Base64.decode
	 * throws IllegalArgumentException on malformed input.
	 */
	private static RSAPublicKey parsePublicKey(String publicKey)
		throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] bytes = Base64.decode(publicKey, Base64.DEFAULT);
		return (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decodeString("").intern())
				   .generatePublic(new X509EncodedKeySpec(bytes));
	}

	/**
	 * Replaces any cached PushConfig.secretKey. Prefs receives the hex of the
	 * SecurityHelper.encryptPayload output, not of the raw key bytes.
	 */
	private static void generateAndStoreKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decodeString("").intern());
		keyGen.init(128);
		PushConfig.secretKey = keyGen.generateKey().getEncoded();
		String hex = bytesToHex(SecurityHelper.encryptPayload(PushConfig.secretKey));
		String keyName = StringDecoder.decodeString("").intern();
		Prefs.put(PushConfig.appContext, keyName, hex);
		Prefs.get(PushConfig.appContext, keyName, EMPTY);
	}

	/**
	 * Once PushConfig.secretKey is set it is returned without reading Prefs. A missing or empty
	 * entry returns null and leaves the cache null, so later calls read Prefs again.
	 */
	private static byte[] getStoredKey() {
		if (PushConfig.secretKey == null) {
			String keyData = (String) Prefs.get(PushConfig.appContext, StringDecoder.decodeString("").intern(), EMPTY);
			byte[] keyBytes = null;
			if (TextUtils.isEmpty(keyData)) {
				return null;
			}
			if (keyData != null && !keyData.equals(EMPTY)) {
				String upperCase = keyData.toUpperCase();
				// Two characters make one byte, and an odd trailing character is dropped, so 33
				// characters give 16 bytes.
				int length = upperCase.length() / 2;
				char[] chars = upperCase.toCharArray();
				keyBytes = new byte[length];
				int counter = 0;
				while (counter < length) {
					int pos = counter * 2;
					String digits = StringDecoder.decodeString("").intern();
					// The first character's index fills the high four bits and the second's the
					// low four, so indices 5 and 12 give 0x5C. A character not in the lookup
					// string has index -1, which as a byte sets every bit.
					keyBytes[counter] = (byte) ((byte) (
							(byte) (digits.indexOf(chars[pos])) << 4) |
									(byte) (digits.indexOf(chars[pos + 1])));
					counter += 1;
				}
			}
			// The result is stored as the cache, so later calls skip both the Prefs read and the
			// decoding.
			PushConfig.secretKey = Rc4Cipher.cryptWithKey(keyBytes, PushConfig.storageKey);
		}
		return PushConfig.secretKey;
	}

	/**
	 * Uses the same pair decoding as getStoredKey, with no caching. Null or empty text returns
	 * null.
	 */
	private static byte[] hexToBytes(String hexText) {
		if (hexText == null || hexText.equals(EMPTY)) {
			return null;
		} else {
			String hex = hexText.toUpperCase();
			int halfLength = hex.length() / 2;
			char[] chars = hex.toCharArray();
			byte[] ret = new byte[halfLength];
			int counter = 0;
			while (counter < halfLength) {
				int pos = counter * 2;
				String digits = StringDecoder.decodeString("").intern();
				ret[counter] = (byte) ((byte) (
						(byte) (digits.indexOf(chars[pos])) << 4) |
										(byte) (digits.indexOf(chars[pos + 1])));
				counter += 1;
			}
			return ret;
		}
	}
}
