/*
 * Command type 2012 that carries a string-to-string map of extras plus a timestamp. The whole map
 * is written as one Serializable value. setExtras or readFromBundle supplies the map, and
 * logExtras then writes a debug line built from the timestamp and one map entry.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
	/**
	 * 时间戳
	 */
	private long timestamp;
	private HashMap<String, String> extras;

	public ExtrasCommand() {
		super(2012);
	}

	
	/**
	 * Chains to the no-argument constructor so the command type is set before the timestamp is
	 * stored.
	 */
	public ExtrasCommand(long timestamp) {
		this();
		this.timestamp = timestamp;
	}


	public final void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}


	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		clientMessage.putSerializable(StringDecoder.decodeString("")
				.intern(), this.extras);
		clientMessage.putLong(StringDecoder.decodeString("")
				.intern(), this.timestamp);
	}

	/**
	 * Writes one debug line. With no extras it logs a fixed text. Otherwise it logs a prefix, the
	 * timestamp, a separator and a value looked up in the map.
	 */
	public final void logExtras() {
		String tag = StringDecoder.decodeString("").intern();
		String log;
		if (this.extras == null) {
			log = StringDecoder.decodeString("").intern();
		} else {
			StringBuilder sb = new StringBuilder(StringDecoder.decodeString("").intern())
					.append(this.timestamp).append(StringDecoder.decodeString("").intern());
			// TextUtils.isEmpty treats both null and "" as empty, so a key mapped to an empty
			// string also triggers the fallback lookup.
			String value = this.extras.get(StringDecoder.decodeString("").intern());
			// fall back to a second key when the first one has no value
			log = sb.append(TextUtils.isEmpty(value)
					? this.extras.get(StringDecoder.decodeString("").intern()) : value).toString();
		}
		PushLogger.d(tag, log);
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		this.extras = ((HashMap<String, String>) clientMessage
				.getSerializable(StringDecoder.decodeString("").intern()));
		// Using the current timestamp as the default keeps the constructor's value when the
		// message lacks the key.
		this.timestamp = clientMessage.getLong(StringDecoder
				.decodeString("").intern(),
				this.timestamp);
	}


	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern()
				+ this.timestamp + StringDecoder.decodeString("").intern();
	}
}
