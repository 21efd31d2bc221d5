/*
 * Command with code 7 that holds a content string, an integer duration and an enabled flag,
 * serialized after BaseCommand2's fields. Senders fill it through the setters before
 * writeToBundle, and receivers read the values through the getters after readFromBundle.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class ConfigCommand extends BaseCommand2 {
    private String content;
    /**
     * 0 is also the fallback readFromBundle uses, so an unset duration and a missing key look the
     * same.
     */
    private int duration = 0;
    private boolean enabled = false;

    public ConfigCommand() {
        super(7);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.content);
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.duration);
        bundle.putBoolean(H3fbe2a2e._se_v1("").intern(), this.enabled);
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        this.content = bundle.getString(H3fbe2a2e._se_v1("").intern());
        // A missing duration key yields 0, which matches the field's initial value.
        this.duration = bundle.getInt(H3fbe2a2e._se_v1("").intern(), 0);
        this.enabled = bundle.getBoolean(H3fbe2a2e._se_v1("").intern());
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
