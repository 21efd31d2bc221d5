package com.huawei.hms.availableupdate;

/**
 * What the bridge was asked to update: whether to ask the user first, and whether a fallback step may follow.
 */
public class UpdateBean {
    public boolean needConfirm;
    public boolean fallback;

    public UpdateBean(boolean needConfirm, boolean fallback) {
        this.needConfirm = needConfirm;
        this.fallback = fallback;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }
}
