/*
 * Collects bytes in an array that grows on demand and turns them into a String. count marks how
 * many leading bytes of buffer hold data. The static toHex, used by FileUtils.digestFile, renders
 * bytes as uppercase hexadecimal.
 */
package com.huawei.updatesdk.strings.lookup;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class GrowableBuffer {
	private static char[] hexChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
			'B', 'C', 'D', 'E', 'F'};
	/** Initial buffer capacity */
	private int initialSize = 1024;
	private int count = 0;
	private byte buffer[] = null;

	public GrowableBuffer() {
		buffer = new byte[initialSize];
	}

	/**
	 * Each byte becomes two characters, high nibble first: 0x3C gives v=60, 60>>>4=3 and
	 * 60&0xF=12, so the output is "3C".
	 */
	public static String toHex(byte raw[]) {
		final int length = raw.length;
		final char[] hexChars = GrowableBuffer.hexChars;
		final char[] hex = new char[length * 2];
		int offset = 0;
		for (byte value : raw) {
			// Masking maps negative bytes into 0..255, so both table indexes stay within 0..15.
			final int v = value & 0xFF;
			hex[offset++] = hexChars[v >>> 4];
			hex[offset++] = hexChars[v & 0xF];
		}
		return String.valueOf(hex);
	}

	/**
	 * Returns null when nothing has been appended or when the charset is not supported.
	 */
	public String getString() {
		if (count > 0) {
			try {
				return new String(buffer, 0, count, StringDecoder.decodeString("").intern());
			} catch (UnsupportedEncodingException e) {
				// ingore it
			}
		}
		return null;
	}

	/*
	 * Append the new content, growing the buffer when it is too small.
	 */
	public void append(byte[] newBuffer, int newAdded) {
		if (newAdded <= 0) {
			return;
		}
		// extend buffer, buffer size: 2*(original size + size to add).
		if (buffer.length - count < newAdded) {
			// With capacity 1024, count 1000 and 100 new bytes, the new array holds (1024+100)*2 =
			// 2248 bytes.
			byte[] tempBuffer = new byte[(buffer.length + newAdded) << 1];
			System.arraycopy(buffer, 0, tempBuffer, 0, count);
			System.arraycopy(newBuffer, 0, tempBuffer, count, newAdded);
			buffer = tempBuffer;
		} else {
			System.arraycopy(newBuffer, 0, buffer, count, newAdded);
		}
		count += newAdded;
	}
}
