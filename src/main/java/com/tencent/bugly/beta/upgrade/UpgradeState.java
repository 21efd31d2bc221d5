package com.tencent.bugly.beta.upgrade;

/** The upgrade state: the upgrade info waiting to be shown, if any. */
public class UpgradeState {
    public static UpgradeState state = new UpgradeState();

    public Object pendingInfo;
}
