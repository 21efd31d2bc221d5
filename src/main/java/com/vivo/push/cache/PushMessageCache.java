/*
 * Holds one process-wide list of message strings, created empty by the private constructor and
 * reached through the nested Holder, whose static field is set when Holder is first loaded.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.util.ArrayList;

public final class PushMessageCache {
    private static String[] keys = new String[]{H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern()};
    private ArrayList<String> messages = null;

    public static final class Holder {
        private static PushMessageCache instance = new PushMessageCache();

        public static PushMessageCache getInstance() {
            return instance;
        }
    }

    private PushMessageCache() {
        this.messages = new ArrayList<>();
    }

    public static PushMessageCache getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns a new list, so changes made by callers to the result do not reach the cached one.
     */
    public final ArrayList<String> getMessages() {
        return new ArrayList<>(this.messages);
    }

    public final boolean hasMessages() {
        ArrayList<String> arrayList = this.messages;
        // A null list and an empty list both count as having no messages.
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }
}
