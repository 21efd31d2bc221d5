/*
 * Carries one alias string as command type 2008. It copies the alias into a ClientMessage on write
 * and back out on read, both times under the same decoded key. The no-argument constructor leaves
 * the alias null until readFromBundle fills it.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;

public final class AliasCommand2 extends PushCommand {
	/**
	 * 别名
	 */
	private String alias;

	public AliasCommand2() {
		super(2008);
	}

	public AliasCommand2(String alias) {
		super(2008);
		this.alias = alias;
	}

	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		clientMessage.putString(StringDecoder.decodeString("")
				.intern(), this.alias);
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		this.alias = clientMessage.getString(StringDecoder
				.decodeString("").intern());
	}

	@Override
	public final String toString() {
		return StringDecoder.decodeString("")
				.intern();
	}
}
