/*
 * Handles a forward action that carries no data of its own. It only names a follow-up action id,
 * which execution passes to the dispatcher together with the task id and the message id.
 * Preparation always reports success.
 */
package com.igexin.push.core.a.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action.SimpleActionBean;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForwardAction implements PushMessageInterface {

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Nothing is forwarded unless both beans are present and the follow-up id is non-empty.
        // Execution still returns true in that case.
        if (pushTaskBean != null && baseActionBean != null && !TextUtils.isEmpty(baseActionBean.getDoActionId())) {
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            SimpleActionBean simpleActionBean = new SimpleActionBean();
            simpleActionBean.setType(StringDecoder.decodeString("").intern());
            simpleActionBean.setActionId(json.getString(StringDecoder.decodeString("").intern()));
            // Both the action id and the do-action id are required. A missing key makes getString
            // throw, and the parse then returns null.
            simpleActionBean.setDoActionId(json.getString(StringDecoder.decodeString("").intern()));
            return simpleActionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
