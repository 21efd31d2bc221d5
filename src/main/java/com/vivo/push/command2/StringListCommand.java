/*
 * Package-scoped command that adds a list of tag strings after BaseCommand's fields. The boolean
 * picks the command code.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

import java.util.ArrayList;

public final class StringListCommand extends BaseCommand {
    private ArrayList<String> tags;

    public StringListCommand(boolean enabled, String packageName, ArrayList<String> list) {
        // A value of true gives code 2002, and false gives 2003.
        super(enabled ? 2002 : 2003, packageName);
        // The list is kept by reference, so changes the caller makes before writeToBundle show up
        // in what gets written.
        this.tags = list;
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putStringArrayList(H3fbe2a2e._se_v1("").intern(), this.tags);
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        // Reading replaces the list with whatever the bundle returns for the key.
        this.tags = bundle.getStringArrayList(H3fbe2a2e._se_v1("").intern());
    }

    @Override
    public final String toString() {
        // The prefix is followed by describe(), which is inherited from the superclass.
        return new StringBuilder(H3fbe2a2e._se_v1("").intern()).append(describe()).toString();
    }
}
