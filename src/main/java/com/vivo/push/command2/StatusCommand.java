/*
 * Command type 2011 that carries one integer status and reports itself as an acknowledgement
 * through isAck. The status starts at 0 and also reads back as 0 when the message has no status
 * key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;

public final class StatusCommand extends PushCommand {
	/**
	 * 状态
	 */
	private int status;

	public StatusCommand() {
		super(2011);
		status = 0;
	}

	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		clientMessage.putInt(StringDecoder
				.decodeString("").intern(),
				this.status);
	}

	@Override
	public final boolean isAck() {
		return true;
	}

	public final int getStatus() {
		return this.status;
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		this.status = clientMessage.getInt(StringDecoder
				.decodeString("").intern(),
				0);
	}

	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
