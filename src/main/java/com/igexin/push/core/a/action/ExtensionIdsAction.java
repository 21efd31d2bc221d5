/*
 * Handles an action that removes a list of integer extension ids through GtcManager and then
 * passes an optional follow-up action to the dispatcher. Parsing requires a non-empty JSON array
 * of ids. Any parse failure yields null instead of an exception. Preparation always reports
 * success.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.action.IdsActionBean;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExtensionIdsAction implements PushMessageInterface {

    private static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        if (pushTaskBean != null && baseActionBean != null) {
            IdsActionBean idsActionBean = (IdsActionBean) baseActionBean;
            // A null or empty id array skips the removal call, but the follow-up step below still
            // runs.
            if (idsActionBean.ids != null && idsActionBean.ids.length > 0) {
                Arrays.toString(idsActionBean.ids);
                // The ids are removed under a fixed key string.
                GtcManager.getInstance().removeExt(StringDecoder.decodeString("").intern(), idsActionBean.ids);
            }
        }
        // This check sits outside the null guard above. Any doActionId that is not the empty
        // string, including null, is passed to checkPermission together with the task id and the
        // message id.
        if (!EMPTY.equals(baseActionBean.getDoActionId())) {
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String idsKey = StringDecoder.decodeString("").intern();
        if (!json.has(idsKey)) {
            return null;
        }
        try {
            // The ids are stored as a string that holds a JSON array. For example, "[3,7]" becomes
            // ids {3, 7}.
            JSONArray array = new JSONArray(json.getString(idsKey));
            // An empty array is treated as no action and returns null.
            if (array.length() <= 0) {
                return null;
            }
            int[] ids = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // getInt throws on an element that is not numeric. The broad catch below then
                // turns the whole parse into null.
                ids[i] = array.getInt(i);
            }
            IdsActionBean idsActionBean = new IdsActionBean();
            idsActionBean.setType(StringDecoder.decodeString("").intern());
            idsActionBean.ids = ids;
            idsActionBean.setActionId(json.getString(StringDecoder.decodeString("").intern()));
            idsActionBean.setDoActionId(json.getString(StringDecoder.decodeString("").intern()));
            return idsActionBean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
