/*
 * Command that carries a package name, an app version and an app URL on top of the fields
 * BaseCommand2 serializes. Both bundle methods call the superclass first and then handle the three
 * strings in the same order, so the two sides stay in step.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.vivo.push.ClientMessage;

public final class AppInfoCommand extends BaseCommand2 {
    private String appUrl;
    private String appVersion;
    private String packageName;

    /**
     * The caller supplies the command code, so this one class can serve several codes.
     */
    public AppInfoCommand(int command) {
        super(command);
    }

    @Override
    public final void writeToBundle(ClientMessage bundle) {
        super.writeToBundle(bundle);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.packageName);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.appVersion);
        bundle.putString(H3fbe2a2e._se_v1("").intern(), this.appUrl);
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final void readFromBundle(ClientMessage bundle) {
        super.readFromBundle(bundle);
        this.packageName = bundle.getString(H3fbe2a2e._se_v1("").intern());
        // appVersion is read back but has no getter, so it is only reachable through the bundle.
        this.appVersion = bundle.getString(H3fbe2a2e._se_v1("").intern());
        this.appUrl = bundle.getString(H3fbe2a2e._se_v1("").intern());
    }

    public final String getAppUrl() {
        return this.appUrl;
    }

    @Override
    public final String toString() {
        return H3fbe2a2e._se_v1("").intern();
    }
}
