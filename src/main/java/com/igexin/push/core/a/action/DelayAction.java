/*
 * Handles a delay action that turns the core back on and schedules its next start. Parsing
 * requires three keys and reads the delay in seconds. Executing enables ConfigStore, turns the
 * delay into an absolute time in milliseconds, stores it in the shared
 * PushConfig.nextStartCoreTime and submits a NextStartTimeTask to persist it. Preparation always
 * reports success.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.DelayActionBean;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.NextStartTimeTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        DelayActionBean delayActionBean = (DelayActionBean) baseActionBean;
        // The delay is in seconds and the clock is in milliseconds, so the delay is scaled by 1000
        // first. For example, a delay of 30 with a clock reading of 1,000,000 gives 1,030,000.
        long nextStartTime = (delayActionBean.delaySeconds * 1000) + System.currentTimeMillis();
        ConfigStore.getInstance().setEnabled(true);
        ConfigStore configStore = ConfigStore.getInstance();
        // Store and persist the new start time only when it changed
        if (PushConfig.nextStartCoreTime != nextStartTime) {
            PushConfig.nextStartCoreTime = nextStartTime;
            // The store runs on TaskExecutor rather than inline. A repeated delay that lands on
            // the same millisecond is not scheduled a second time.
            TaskExecutor.getInstance().submit(new NextStartTimeTask(configStore), false, true);
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder.decodeString("").intern();
        String doActionIdKey = StringDecoder.decodeString("").intern();
        String delayKey = StringDecoder.decodeString("").intern();
        try {
            // All three keys (do-action id, action id and delay) must be present, or the action is
            // rejected as null.
            if (!json.has(doActionIdKey) || !json.has(actionIdKey) || !json.has(delayKey)) {
                return null;
            }
            DelayActionBean delayActionBean = new DelayActionBean();
            // The type is read from the message rather than fixed here, so a missing type key
            // throws JSONException and the result is null.
            delayActionBean.setType(json.getString(StringDecoder.decodeString("").intern()));
            delayActionBean.setActionId(json.getString(actionIdKey));
            delayActionBean.setDoActionId(json.getString(doActionIdKey));
            if (json.has(delayKey)) {
                // The delay arrives as a string and is parsed into a long.
                delayActionBean.delaySeconds = Long.valueOf(json.getString(delayKey));
            }
            return delayActionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
