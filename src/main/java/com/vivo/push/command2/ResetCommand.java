/*
 * Command with code 9 whose bundle methods only delegate to BaseCommand2, so it carries no fields
 * of its own.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class ResetCommand extends BaseCommand2 {
    public ResetCommand() {
        super(9);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
