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
        String str = H3fbe2a2e._se_v1("").intern();
        int i = this.startValue;
        bundle.putInt(str, i);
        str = H3fbe2a2e._se_v1("").intern();
        i = this.endValue;
        bundle.putInt(str, i);
    }

    public final int getStartValue() {
        return this.startValue;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        String str = H3fbe2a2e._se_v1("").intern();
        this.startValue = bundle.getInt(str, this.startValue);
        str = H3fbe2a2e._se_v1("").intern();
        this.endValue = bundle.getInt(str, this.endValue);
    }

    public final int getEndValue() {
        return this.endValue;
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
