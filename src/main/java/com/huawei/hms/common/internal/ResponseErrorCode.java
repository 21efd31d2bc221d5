package com.huawei.hms.common.internal;

/**
 * The push service app's reply to a request: an error code (0 = success) and its reason.
 */
public class ResponseErrorCode {
    public final int errorCode;
    public final String errorReason;

    public ResponseErrorCode(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
