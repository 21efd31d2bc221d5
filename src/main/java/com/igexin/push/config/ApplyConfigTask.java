/*
 * A queue item that merges the stored JSON text into the shared PushSettings when the queue
 * executes it.
 */
package com.igexin.push.config;

import com.igexin.base.framework.queue.QueueItem;

/** Applies the settings the config server sent. */
public final class ApplyConfigTask extends QueueItem {
    private final PushSettings settings;
    private final String json;

    public ApplyConfigTask(PushSettings settings, String json) {
        this.settings = settings;
        this.json = json;
    }

    @Override
    public final void execute() {
        // apply is synchronized and ignores text that is not a JSON object, so a bad payload
        // changes nothing.
        settings.apply(json);
    }
}
