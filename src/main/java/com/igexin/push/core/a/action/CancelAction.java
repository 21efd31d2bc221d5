/*
 * Handles a cancel action for a push task. Parsing builds a plain action bean that holds only a
 * fixed type and the action id. Executing removes the task's entry from the shared
 * PushConfig.taskCache, using a key that the dispatcher joins from the task id and the message id.
 * Preparation always reports success.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelAction implements PushMessageInterface {

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        PushMessageDispatcher.getInstance();
        // The key combines the task id and the message id, so removal only finds an entry that was
        // stored under this same joined pair.
        String join = PushMessageDispatcher.join(pushTaskBean.getTaskId(), pushTaskBean.getMessageId());
        LogUtil.log(StringDecoder.decodeString("").intern() + join);
        try {
            PushConfig.taskCache.remove(join);
            return true;
        } catch (Exception e) {
            // A failure during removal is only logged, and the method returns true either way.
            LogUtil.log(StringDecoder.decodeString("").intern() + e.toString());
            return true;
        }
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            BaseActionBean baseActionBean = new BaseActionBean();
            baseActionBean.setType(StringDecoder.decodeString("").intern());
            // No doActionId is read for this action. If the action id key is missing, getString
            // throws JSONException and the parse result is null.
            baseActionBean.setActionId(json.getString(StringDecoder.decodeString("").intern()));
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
