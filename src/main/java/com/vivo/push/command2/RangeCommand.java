/*
 * Command with code 2016 that adds an offset and a limit after BaseCommand2's fields. It has no
 * setters, so only readFromBundle changes the values.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class RangeCommand extends BaseCommand2 {
    /**
     * Both fields hold -1 until readFromBundle runs.
     */
    private int limit = -1;
    private int offset = -1;

    public RangeCommand() {
        super(2016);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.offset);
        bundle.putInt(H3fbe2a2e._se_v1("").intern(), this.limit);
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        // A missing key yields 1, not -1, so a received command without these keys reports an
        // offset and a limit of 1.
        this.offset = bundle.getInt(H3fbe2a2e._se_v1("").intern(), 1);
        this.limit = bundle.getInt(H3fbe2a2e._se_v1("").intern(), 1);
    }

    public final int getLimit() {
        return this.limit;
    }
}
