/*
 * Lists the inner layouts of a notification, each with a fixed code from 0 to 3 that getCode
 * returns.
 */
package com.meizu.cloud.pushsdk.notification.model.styleenum;

/** The inner layout of a notification. */
public enum InnerStyleLayout {
    EXPANDABLE_STANDARD(0), EXPANDABLE_TEXT(1), EXPANDABLE_PIC(2), EXPANDABLE_VIDEO(3);

    private final int code;

    InnerStyleLayout(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
