package com.meizu.cloud.pushsdk.platform.message;

/** Reads an unregister result from its JSON. */
public class UnRegisterStatusParser {
    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }
}
