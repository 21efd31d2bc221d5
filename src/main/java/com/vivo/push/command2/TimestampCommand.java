/*
 * Command type 20 that adds a timestamp and an integer code to AppCommand's app id and serial
 * number. The timestamp uses -1 to mean unset, both as its initial value and as the default when
 * the message lacks the key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;

public final class TimestampCommand extends AppCommand {
	/**
	 * 时间戳
	 */
	private long timestamp = -1;
	private int code;

	public TimestampCommand() {
		super(20);
	}

	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		super.writeToBundle(clientMessage);
		clientMessage.putLong(StringDecoder.decodeString("")
				.intern(), this.timestamp);
		clientMessage.putInt(StringDecoder.decodeString("")
				.intern(), this.code);
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		super.readFromBundle(clientMessage);
		this.timestamp = clientMessage.getLong(StringDecoder
				.decodeString("").intern(),
				this.timestamp);
		// A missing code reads as 0.
		this.code = clientMessage.getInt(StringDecoder
				.decodeString("").intern(), 0);
	}

	/**
	 * Turns the -1 marker into null. For example, a timestamp of 1500 becomes "1500", while an
	 * unset timestamp gives null.
	 */
	public final String getTimestampString() {
		if (this.timestamp != -1) {
			return String.valueOf(this.timestamp);
		}
		return null;
	}


	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
