/*
 * Carries a registration result. parseValue reads the push id and its expiry from a JSON value
 * object, and the setters let a caller build one by hand.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The result of a register: the push id and its lifetime in seconds. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // With no pushId key the id stays null. expireTime falls back to 0 when the key is absent
        // or not numeric.
        pushId = value.optString("pushId", null);
        expireTime = value.optInt("expireTime", 0);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
