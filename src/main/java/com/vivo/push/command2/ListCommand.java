/*
 * Carries two string lists, tags and aliases, on top of BaseCommand2's token and flags, with the
 * command type chosen by the caller. Writing and reading call the superclass first, then handle
 * tags before aliases, each under its own decoded key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ClientMessage;

import java.util.ArrayList;
import java.util.List;

public final class ListCommand extends BaseCommand2 {
	/**
	 * tag列表
	 */
	private ArrayList<String> tags = null;
	/**
	 * alias列表
	 */
	private ArrayList<String> aliases = null;
	    
	/**
	 * Both lists stay null until readFromBundle fills them, since no setter is present.
	 */
	public ListCommand(int commandId) {
		super(commandId);
	}


	@Override
	public final void writeToBundle(ClientMessage clientMessage) {
		super.writeToBundle(clientMessage);
		clientMessage.putStringArrayList(StringDecoder.decodeString("").intern(), this.tags);
		clientMessage.putStringArrayList(StringDecoder.decodeString("").intern(), this.aliases);
	}

	public final ArrayList<String> getTags() {
		return this.tags;
	}


	@Override
	public final void readFromBundle(ClientMessage clientMessage) {
		super.readFromBundle(clientMessage);
		this.tags = clientMessage.getStringArrayList(StringDecoder.decodeString("").intern());
		this.aliases = clientMessage.getStringArrayList(StringDecoder.decodeString("").intern());
	}

	/**
	 * Returns the stored ArrayList itself, typed as List, so callers share the same instance.
	 */
	public final List<String> getAliases() {
		return this.aliases;
	}

	@Override
	public final String toString() {
		return StringDecoder.decodeString("").intern();
	}
}
