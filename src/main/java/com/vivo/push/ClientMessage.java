/*
 * Wraps an Android Bundle so each command can write and read its fields through one object. Every
 * put and get goes straight to that Bundle, so a getter returns what the matching setter stored
 * under the same key. PushCommand builds one around a fresh Bundle when writing, and around an
 * Intent's extras when reading. No member here reads the two package names.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** A command's fields in a Bundle, with the sending and the receiving package. */
public final class ClientMessage {
    private final String packageName;
    private final String targetPackage;
    /**
     * getBundle hands out this same Bundle object rather than a copy, so changes made through the
     * Bundle or through the put methods show up on both sides.
     */
    private final Bundle bundle;

    public ClientMessage(String packageName, String targetPackage, Bundle bundle) {
        this.packageName = packageName;
        this.targetPackage = targetPackage;
        this.bundle = bundle;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    /**
     * Returns null when the key is absent.
     */
    public final String getString(String key) {
        return this.bundle.getString(key);
    }

    public final void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    /**
     * Bundle returns defaultValue both when the key is absent and when it holds a value of another
     * type.
     */
    public final long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public final int getInt(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    /**
     * There is no default parameter, so a missing key reads as false, the same as a stored false.
     */
    public final boolean getBoolean(String key) {
        return this.bundle.getBoolean(key);
    }

    public final void putStringArrayList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }

    /**
     * Returns null when the key is absent, not an empty list.
     */
    public final ArrayList<String> getStringArrayList(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public final void putSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public final Serializable getSerializable(String key) {
        return this.bundle.getSerializable(key);
    }

    public final void putByteArray(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public final byte[] getByteArray(String key) {
        return this.bundle.getByteArray(key);
    }
}
