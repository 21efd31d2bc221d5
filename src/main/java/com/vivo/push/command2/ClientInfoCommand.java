/*
 * Package-scoped command that adds an app id, a reg id, an app key and an app token after
 * BaseCommand's fields. The bind flag picks the command code.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class ClientInfoCommand extends BaseCommand {
    private String appId;
    private String appKey;
    private String appToken;
    private String regId;
    private boolean registered = false;

    public ClientInfoCommand(boolean bind, String packageName) {
        // A bind value of true gives code 2006, and false gives 2007.
        super(bind ? 2006 : 2007, packageName);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.appId);
        bundle.putLong(H3fbe2a2e._se_v1("").intern(), 323L);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.regId);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.appKey);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.appToken);
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        this.appId = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.regId = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.appKey = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.appToken = bundle.getString(H3fbe2a2e._se_v1("").intern());
    }

    @Override
    public final String toString() {
        // The prefix is followed by describe(), which is inherited from the superclass.
        return new StringBuilder(H3fbe2a2e._se_v1("").intern()).append(describe()).toString();
    }

    /**
     * After this call, a later writeToBundle passes null for the reg id.
     */
    public final void clearRegId() {
        this.regId = null;
    }

    /**
     * After this call, a later writeToBundle passes null for the app key.
     */
    public final void clearAppKey() {
        this.appKey = null;
    }
}
