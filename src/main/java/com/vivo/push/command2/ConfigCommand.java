package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class ConfigCommand extends BaseCommand2 {
    private String content;
    private int duration = 0;
    private boolean enabled = false;

    public ConfigCommand() {
        super(7);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        String str = H3fbe2a2e._se_v1("").intern();
        String str2 = this.content;
        bundle.putString(str, str2);
        str = H3fbe2a2e._se_v1("").intern();
        int i = this.duration;
        bundle.putInt(str, i);
        str = H3fbe2a2e._se_v1("").intern();
        boolean z = this.enabled;
        bundle.putBoolean(str, z);
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        this.content = bundle.getString(H3fbe2a2e._se_v1("").intern());
        String str = H3fbe2a2e._se_v1("").intern();
        this.duration = bundle.getInt(str, 0);
        str = H3fbe2a2e._se_v1("").intern();
        this.enabled = bundle.getBoolean(str);
    }

    public final int getDuration() {
        return this.duration;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
