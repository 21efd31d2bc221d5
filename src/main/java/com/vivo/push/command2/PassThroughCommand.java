/*
 * Command type 6 that carries only BaseCommand2's token and flags. Its write and read methods
 * delegate to the superclass and add no keys of their own.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;

public final class PassThroughCommand extends BaseCommand2 {

	public PassThroughCommand() {
		super(6);
	}


	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		super.writeToBundle(clientMessage);
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		super.readFromBundle(clientMessage);
	}


	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
