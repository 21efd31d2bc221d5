/*
 * Push command with code 2013 that carries one alias string, written to and read back from a
 * ClientMessage under a single key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;
import com.vivo.push.PushCommand;

public final class AliasCommand extends PushCommand {
    private String alias;

    public AliasCommand() {
        super(2013);
    }

    public AliasCommand(String alias) {
        // Calling this() first sets the command code 2013 before the alias is stored; without it
        // the command would have no code.
        this();
        this.alias = alias;
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.alias);
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        this.alias = bundle.getString(H3fbe2a2e._se_v1("").intern());
    }
}
