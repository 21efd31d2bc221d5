/*
 * Builds a delayed action from a JSON string. fromJson returns null for null or empty input. It
 * copies the action id, type and follow-up action id only when their keys are present, and it
 * converts a delay given in seconds into milliseconds, with a 200 ms fallback.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayedAction extends BaseActionBean {
    private long delayMillis;

    private long getDelayMillis() {
        return delayMillis;
    }

    private static DelayedAction fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        DelayedAction delayedAction = new DelayedAction();
        // Malformed JSON makes this constructor throw JSONException, which propagates to the
        // caller. getString and getDouble below can throw the same way when a value cannot be
        // converted.
        JSONObject jsonObject = new JSONObject(jsonStr);

        String actionIdKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(actionIdKey)) {
            delayedAction.setActionId(jsonObject.getString(actionIdKey));
        }

        String typeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(typeKey)) {
            delayedAction.setType(jsonObject.getString(typeKey));
        }

        String doActionIdKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(doActionIdKey)) {
            delayedAction.setDoActionId(jsonObject.getString(doActionIdKey));
        }

        // The delay is read in seconds; a missing or non-positive value falls back to 200 ms
        String delayKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(delayKey)) {
            double delaySeconds = jsonObject.getDouble(delayKey);
            // For example, 1.5 gives 1500 ms, and 0 or -2 give 200 ms. The cast truncates, so a
            // tiny positive value such as 0.0004 gives 0 ms rather than the fallback.
            delayedAction.delayMillis = delaySeconds <= 0.0d ? 200L : (long) (delaySeconds * 1000.0d);
        } else {
            delayedAction.delayMillis = 200L;
        }

        return delayedAction;
    }

    private void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
