/*
 * Command with code 8 that adds a topic list after BaseCommand2's fields. Only readFromBundle
 * assigns the list.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

import java.util.ArrayList;

public final class TopicsCommand extends BaseCommand2 {
    /**
     * Stays null until readFromBundle runs, because no constructor or setter fills it.
     */
    private ArrayList<String> topics;

    public TopicsCommand() {
        super(8);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putStringArrayList(H3fbe2a2e._se_v1("").intern(), this.topics);
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this command.
     */
    public final ArrayList<String> getTopics() {
        return this.topics;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        this.topics = bundle.getStringArrayList(H3fbe2a2e._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
