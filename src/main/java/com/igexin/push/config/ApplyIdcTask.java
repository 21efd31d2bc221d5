/*
 * A queue item that stores the IDC text in PushSettings when executed.
 */
package com.igexin.push.config;

import com.igexin.base.framework.queue.QueueItem;

/** Keeps the IDC list the config request carried. */
public final class ApplyIdcTask extends QueueItem {
    private final PushSettings settings;
    private final String idcInfo;

    public ApplyIdcTask(PushSettings settings, String idcInfo) {
        this.settings = settings;
        this.idcInfo = idcInfo;
    }

    @Override
    public final void execute() {
        // The new value replaces any earlier one, and a null clears it. The setter is
        // synchronized.
        settings.setIdcInfo(idcInfo);
    }
}
