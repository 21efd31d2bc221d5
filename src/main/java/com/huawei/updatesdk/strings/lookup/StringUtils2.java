/*
 * String helpers for URL encoding with extra character replacements, hashing a string into a hex
 * string, turning hex text back into bytes, and testing whether trimmed text starts and ends with
 * given markers. digestString encodes the string to bytes and hands them to digestToHex, which
 * hashes them and formats each hash byte. digestStringLowerCase lowercases that result. Encoding
 * and hashing failures are logged and give null.
 */
package com.huawei.updatesdk.strings.lookup;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.SdkLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringUtils2 {

	/**
	 * Null input gives null. The three replace calls run in order on the already encoded text, so
	 * each one sees the output of the previous one.
	 */
	public static String urlEncode(String input) {
		if (input == null) {
			return null;
		}
		try {
			return URLEncoder.encode(input, StringDecoder.decodeString("").intern())
			.replace(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern())
			.replace(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern())
			.replace(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
		} catch (UnsupportedEncodingException ex) {
			SdkLog.logError(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(),ex);
		}
		return null;
	}

	/**
	 * Hashes the given bytes once more before formatting rather than formatting them as they are.
	 * Because Exception is also caught, any failure inside returns null.
	 */
	public static  String digestToHex(byte[] digest) {
		final String logTag = StringDecoder.decodeString("").intern();
		try {
			MessageDigest hash = MessageDigest.getInstance(StringDecoder.decodeString("").intern());
			hash.update(digest);
			StringBuilder strBuilder = new StringBuilder(256);
			for (byte element : hash.digest()) {
				strBuilder.append(String.format(Locale.ENGLISH, StringDecoder.decodeString("").intern(), element));
			}
			return strBuilder.toString();
		} catch (NoSuchAlgorithmException ex) {
			SdkLog.logError(logTag, StringDecoder.decodeString("").intern());
		} catch (IllegalFormatException ex) {
			SdkLog.logError(logTag, StringDecoder.decodeString("").intern());
		} catch (Exception ex) {
			SdkLog.logError(logTag, StringDecoder.decodeString("").intern());
		}
		return null;
	}

	public static String digestString(String str) {
		// Null or empty input gives null rather than the hash of empty input.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		byte[] decodeStr = null;
		try {
			decodeStr = str.getBytes(StringDecoder.decodeString("").intern());
		} catch (UnsupportedEncodingException e) {
			SdkLog.logError(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
			return null;
		}

		return digestToHex(decodeStr);
	}

	public static String digestStringLowerCase(String str) {
		String ret = digestString(str);
		if (ret != null) {
			// Lowercasing uses the device's default locale.
			return ret.toLowerCase(Locale.getDefault());
		} else {
			return null;
		}
	}

	/**
	 * Characters are read in pairs and length/2 rounds down, so an odd trailing character is
	 * dropped: "ABC" yields one byte. A null hexStr throws.
	 */
	public static byte[] hexToBytes(String hexStr) {
		char[] hex = hexStr.toCharArray();
		byte[] bts = new byte[hex.length / 2];
		for (int i = 0; i < bts.length; i++) {
			// For "FF": (15<<4)|15 = 255, which is above 127 and becomes 255-256 = -1.
			int highBit = (Character.digit(hex[2 * i], 16) << 4) | (Character.digit(hex[2 * i + 1], 16));
			if (highBit > 127) {
				highBit = highBit - 256;
			}
			// Byte.valueOf parses signed decimal text, which must lie in -128..127; the adjustment
			// above keeps it there.
			bts[i] = Byte.valueOf(String.valueOf(highBit));
		}
		return bts;
	}

	/**
	 * Both checks run on the trimmed text, so surrounding whitespace is ignored; null gives false.
	 */
	public static boolean isWrapped(String str){
		return (str!=null && str.trim().startsWith(StringDecoder.decodeString("").intern()) && str.trim().endsWith(StringDecoder.decodeString("").intern()));
	}
}
