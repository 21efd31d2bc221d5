/*
 * Carries an unregister result: one success flag that parseValue reads from a JSON value object or
 * that a caller sets directly.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The result of an unregister. */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean isUnRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // A missing success key counts as failure.
        isUnRegisterSuccess = value.optBoolean("success", false);
    }

    public boolean isUnRegisterSuccess() {
        return isUnRegisterSuccess;
    }

    public void setUnRegisterSuccess(boolean success) {
        this.isUnRegisterSuccess = success;
    }
}
