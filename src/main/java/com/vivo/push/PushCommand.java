package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command that travels between the app and the push service: its id and the package it belongs to
 * (the frame) and the fields each command writes into a ClientMessage.
 */
public abstract class PushCommand {
    /** Frame keys: the command id and the sending package. */
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "client_pkg";

    private int command = -1;
    private String packageName;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return this.command;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String resolvePackageName() {
        return this.packageName;
    }

    public final String describe() {
        return getClass().getSimpleName() + "(" + this.command + ", " + this.packageName + ")";
    }

    public boolean isAck() {
        return false;
    }

    /** No command of the client asks for the push service's second component. */
    public boolean isAlternate() {
        return false;
    }

    public abstract void writeToBundle(ClientMessage clientMessage);

    public abstract void readFromBundle(ClientMessage clientMessage);

    public final void writeToMessage(ClientMessage clientMessage) {
        clientMessage.putInt(KEY_COMMAND, this.command);
        clientMessage.putString(KEY_PACKAGE, this.packageName);
        writeToBundle(clientMessage);
    }

    public final void writeToIntent(Intent intent) {
        writeExtrasToIntent(intent);
    }

    public final void writeExtrasToIntent(Intent intent) {
        ClientMessage clientMessage = new ClientMessage(this.packageName, intent.getPackage(), new Bundle());
        writeToMessage(clientMessage);
        intent.putExtras(clientMessage.getBundle());
    }

    /** The read side: the frame's package, then the command's own fields. */
    public final void readFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        ClientMessage clientMessage = new ClientMessage(null, null, extras == null ? new Bundle() : extras);
        this.packageName = clientMessage.getString(KEY_PACKAGE);
        readFromBundle(clientMessage);
    }

    @Override
    public String toString() {
        return describe();
    }
}
