package com.meizu.cloud.pushsdk.network.error;

/** Why a request failed: the HTTP code (-1 when no answer came), a message and the cause. */
public class ErrorInfo {
    private final int code;
    private final String message;
    private final Throwable detail;

    public ErrorInfo(int code, String message, Throwable detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getDetail() {
        return detail;
    }
}
