/*
 * Turns a push action JSON object into an ActionLink. When the action runs, it takes one query
 * parameter out of the link's URL, uses that parameter's value as the target package and starts an
 * activity for the rebuilt URL. parseAction fills baseUrl and the two append flags, and
 * prepareExecuteAction returns success without checking anything. executeAction then rewrites
 * baseUrl and suffix on that same ActionLink before it builds the Intent, so it must receive the
 * object parseAction produced. After the launch attempt, a non-empty doActionId is passed with the
 * task and message ids to PushMessageDispatcher.checkPermission.
 */
package com.igexin.push.core.a.action;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SdkConstants;
import com.igexin.push.core.dispatch.PushMessageDispatcher;
import com.igexin.push.core.action.ActionLink;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: each call works only on the beans passed in and the shared PushConfig
 * application context.
 */
public final class IntentActivityAction implements PushMessageInterface {
    private static final String TAG = SdkConstants.LOG_TAG;

    // Moves the value of the given parameter out of baseUrl into suffix
    private static void extractParameter(ActionLink actionLink, String key) {
        String url = actionLink.baseUrl;
        if (url == null) {
            return;
        }
        int keyIndex = url.indexOf(key);
        if (keyIndex == -1) {
            return;
        }
        String value = null;
        String delimiter = StringDecoder._se_v1("").intern();
        int delimiterIndex = url.indexOf(delimiter);
        String newUrl = "";
        String separator = StringDecoder._se_v1("").intern();
        if (delimiterIndex == -1) {
            newUrl = url.substring(0, keyIndex - 1);
            String parameter = url.substring(keyIndex);
            if (parameter.contains(separator)) {
                value = parameter.substring(parameter.indexOf(separator) + 1);
            }
        } else if (url.charAt(keyIndex - 1) == '?') {
            newUrl = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
            String parameter = url.substring(keyIndex, delimiterIndex);
            if (parameter.contains(separator)) {
                value = parameter.substring(parameter.indexOf(separator) + 1);
            }
        } else if (url.charAt(keyIndex - 1) == '&') {
            String head = url.substring(0, keyIndex - 1);
            String parameter = url.substring(keyIndex);
            int tailIndex = parameter.indexOf(delimiter);
            if (tailIndex != -1) {
                newUrl = parameter.substring(tailIndex);
                parameter = parameter.substring(0, tailIndex);
            }
            value = parameter.substring(parameter.indexOf(separator) + 1);
            newUrl = head + newUrl;
        }
        actionLink.baseUrl = newUrl;
        actionLink.suffix = value;
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final BaseActionBean parseAction(JSONObject json) {
        // Every JSON key and the type string come from StringDecoder at call time, and intern()
        // makes equal strings share one instance.
        String sessionFlagKey = StringDecoder._se_v1("").intern();
        String appIdFlagKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String urlKey = StringDecoder._se_v1("").intern();
        try {
            // The url, doActionId and actionId keys are all required; if any one is missing, the
            // result is null and no bean exists to execute.
            if (!json.has(urlKey) || !json.has(doActionIdKey) || !json.has(actionIdKey)) {
                return null;
            }
            String url = json.getString(urlKey);
            // An empty URL is rejected the same way as a missing one.
            if (url.equals("")) {
                return null;
            }
            ActionLink actionLink = new ActionLink();
            actionLink.setType(StringDecoder._se_v1("").intern());
            actionLink.setActionId(json.getString(actionIdKey));
            actionLink.setDoActionId(json.getString(doActionIdKey));
            actionLink.baseUrl = url;
            boolean hasAppIdFlag = json.has(appIdFlagKey);
            String enabledValue = StringDecoder._se_v1("").intern();
            // Each append flag is set only when its key is present and its string value equals
            // enabledValue exactly; any other value leaves the flag untouched.
            if (hasAppIdFlag && enabledValue.equals(json.getString(appIdFlagKey))) {
                actionLink.appendAppId = true;
            }
            if (json.has(sessionFlagKey) && enabledValue.equals(json.getString(sessionFlagKey))) {
                actionLink.appendSession = true;
            }
            return actionLink;
        } catch (JSONException e) {
            // A JSONException from getString also makes the result null instead of a half-filled
            // bean.
            return null;
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The cast expects the ActionLink built by parseAction; any other BaseActionBean subtype
        // throws ClassCastException here.
        ActionLink actionLink = (ActionLink) baseActionBean;
        String url = actionLink.baseUrl;
        if (url != null) {
            // If the parameter key is absent, baseUrl and suffix stay as they are and the Intent
            // is built from them unchanged.
            int keyIndex = url.indexOf(StringDecoder._se_v1("").intern());
            if (keyIndex != -1) {
                String value = null;
                String delimiter = StringDecoder._se_v1("").intern();
                int delimiterIndex = url.indexOf(delimiter);
                String separator = StringDecoder._se_v1("").intern();
                String newUrl;
                // With no delimiter, the parameter runs to the end of the URL. For key index i,
                // the new URL is url[0, i-1), and the value is whatever follows the first
                // separator in url[i..], or null if there is no separator.
                if (delimiterIndex == -1) {
                    newUrl = url.substring(0, keyIndex - 1);
                    String parameter = url.substring(keyIndex);
                    if (parameter.contains(separator)) {
                        value = parameter.substring(parameter.indexOf(separator) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '?') {
                    newUrl = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
                    String parameter = url.substring(keyIndex, delimiterIndex);
                    if (parameter.contains(separator)) {
                        value = parameter.substring(parameter.indexOf(separator) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '&') {
                    String head = url.substring(0, keyIndex - 1);
                    String parameter = url.substring(keyIndex);
                    int tailIndex = parameter.indexOf(delimiter);
                    String tail;
                    if (tailIndex != -1) {
                        tail = parameter.substring(tailIndex);
                        String trimmed = parameter.substring(0, tailIndex);
                        value = trimmed.substring(trimmed.indexOf(separator) + 1);
                    } else {
                        value = parameter.substring(parameter.indexOf(separator) + 1);
                        tail = "";
                    }
                    newUrl = head + tail;
                } else {
                    // If the key follows neither character, baseUrl becomes empty and suffix null.
                    newUrl = "";
                }
                actionLink.baseUrl = newUrl;
                // suffix receives the extracted value, which becomes the Intent's target package
                // below.
                actionLink.suffix = value;
            }
        }
        Intent intent = new Intent();
        intent.setAction(StringDecoder._se_v1("").intern());
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null suffix sets no package restriction, so the system resolves the Intent from the
        // action and data alone.
        intent.setPackage(actionLink.suffix);
        intent.setData(Uri.parse(actionLink.buildUrl()));
        // Any failure to start the activity is swallowed, so the dispatcher step and the true
        // result still follow.
        try {
            PushConfig.appContext.startActivity(intent);
        } catch (Exception e) {
        }
        actionLink.buildUrl();
        // Only a non-empty doActionId is reported, along with the task and message ids from
        // pushTaskBean.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.checkPermission(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }
}
