/*
 * Base for commands that carry a token and an integer flags value alongside the command type given
 * to PushCommand. Subclasses extend writeToBundle and readFromBundle by calling these versions
 * first and then handling their own keys.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;

public class BaseCommand2 extends PushCommand {
	private String token = null;
	private int flags = 0;
	
	public BaseCommand2(int commandType) {
		super(commandType);
	}

	@Override
	public void writeToBundle(ClientMessage clientMessage) {
		clientMessage.putString(StringDecoder.decodeString("").intern(), this.token);
		clientMessage.putInt(StringDecoder
				.decodeString("").intern(),
				this.flags);
	}

	@Override
	public void readFromBundle(ClientMessage clientMessage) {
		this.token = clientMessage.getString(StringDecoder
				.decodeString("").intern());
		// Passing the current flags as the default keeps the previous value when the key is
		// absent, which is 0 for a fresh command.
		this.flags = clientMessage.getInt(StringDecoder
				.decodeString("").intern(),
				this.flags);
	}

	public final String getToken() {
		return this.token;
	}

	public final int getFlags() {
		return this.flags;
	}


	@Override
	public String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
