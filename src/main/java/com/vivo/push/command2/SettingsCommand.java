/*
 * Command with code 12 that adds a start value and an end value after BaseCommand2's fields. It
 * has no setters, so only readFromBundle changes them.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class SettingsCommand extends BaseCommand2 {
    private int endValue = -1;
    private int startValue = -1;

    public SettingsCommand() {
        super(12);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.startValue);
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.endValue);
    }

    public final int getStartValue() {
        return this.startValue;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        // The current field value serves as the fallback, so a missing key leaves the field as it
        // was. On a fresh instance with no such key, startValue stays -1, unlike RangeCommand,
        // which falls back to 1.
        this.startValue = bundle.getInt(H3fbe2a2e._se_v1("").intern(), this.startValue);
        this.endValue = bundle.getInt(H3fbe2a2e._se_v1("").intern(), this.endValue);
    }

    public final int getEndValue() {
        return this.endValue;
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
