package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The result of a tags or alias call: the tags the server now holds. */
public class SubTagsStatus extends BasicPushStatus {
    private String tags;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        tags = value.optString("tags", null);
    }

    public String getTags() {
        return tags;
    }
}
