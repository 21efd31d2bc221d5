/*
 * Abstract layer that adds an application id and a serial number to the token and flags handled by
 * BaseCommand2. Both writeToBundle and readFromBundle call the superclass first, so the base
 * fields are always handled before these two.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;

public abstract class AppCommand extends BaseCommand2 {
	/**
	 * 应用id
	 */
	private String appId;
	/**
	 * 序列号
	 */
	private long serialId;
	
	
	public AppCommand(int commandId) {
		super(commandId);
	}


	@Override
	public void writeToBundle(ClientMessage clientMessage) {
		super.writeToBundle(clientMessage);
		clientMessage.putString(StringDecoder.decodeString("")
				.intern(), this.appId);
		clientMessage.putLong(StringDecoder.decodeString("")
				.intern(), this.serialId);
	}

	@Override
	public void readFromBundle(ClientMessage clientMessage) {
		super.readFromBundle(clientMessage);
		this.appId = clientMessage.getString(StringDecoder
				.decodeString("").intern());
		// A message without the serial key yields -1. NotificationItemCommand and
		// UnvarnishedMessageCommand then copy that value into their items as the message id.
		this.serialId = clientMessage.getLong(StringDecoder
				.decodeString("").intern(), -1L);
	}

	public final long getSerialId() {
		return this.serialId;
	}

	public final String getAppId() {
		return this.appId;
	}
}
