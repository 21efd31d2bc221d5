/*
 * Command with code 0 that exposes an enabled flag. Its bundle methods are empty and the class
 * assigns enabled nowhere, so isEnabled returns false.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;

public final class FlagCommand extends PushCommand {
    private boolean enabled;

    @Override
    public final void writeToBundle(ClientMessage bundle) {
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }

    /**
     * Being protected, this constructor is reachable only from this package.
     */
    protected FlagCommand() {
        super(0);
    }
}
