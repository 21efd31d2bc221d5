/*
 * Tag add or remove command. The boolean picks type 2004 for add and 2005 for remove, and the app
 * id is passed to BaseCommand's constructor. The tag list is written after BaseCommand's fields
 * and read back in the same order, under the same decoded key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;

import java.util.ArrayList;

public final class TagsCommand extends BaseCommand {
	/**
	 * tag列表
	 */
	private ArrayList<String> tags;

	public TagsCommand(boolean isadd, String appId, ArrayList<String> tags) {
		super(isadd ? 2004 : 2005, appId);
		this.tags = tags;
	}

	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		super.writeToBundle(clientMessage);
		clientMessage.putSerializable(StringDecoder.decodeString("")
				.intern(), this.tags);
	}

	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		super.readFromBundle(clientMessage);
		this.tags = clientMessage.getStringArrayList(StringDecoder
				.decodeString("").intern());
	}


	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
