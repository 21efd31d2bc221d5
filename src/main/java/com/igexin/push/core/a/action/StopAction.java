/*
 * Handles a stop action. Executing disables ConfigStore and then passes an optional follow-up
 * action id to the dispatcher with the task id and the message id. Parsing requires the do-action
 * id and action id keys and reads the type from the message. Preparation always reports success.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Disabling happens before any follow-up, so the store is off even when no follow-up
        // action is named.
        ConfigStore.getInstance().setEnabled(false);
        // A bean built by parseAction always has a non-null doActionId, because getString throws
        // rather than returning null. An empty id skips the dispatch.
        if (!baseActionBean.getDoActionId().equals(EMPTY)) {
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder.decodeString("").intern();
        String doActionIdKey = StringDecoder.decodeString("").intern();
        try {
            // Both the do-action id and the action id must be present. Otherwise the action is
            // rejected as null.
            if (!json.has(doActionIdKey) || !json.has(actionIdKey)) {
                return null;
            }
            BaseActionBean baseActionBean = new BaseActionBean();
            // The type comes from the message, so a missing type key throws JSONException and the
            // result is null.
            baseActionBean.setType(json.getString(StringDecoder.decodeString("").intern()));
            baseActionBean.setActionId(json.getString(actionIdKey));
            baseActionBean.setDoActionId(json.getString(doActionIdKey));
            return baseActionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
