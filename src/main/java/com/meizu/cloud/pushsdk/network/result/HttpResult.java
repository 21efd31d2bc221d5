/*
 * Wraps a request's outcome so callers branch on isSuccess: success stores the body with a null
 * error, and failure stores the error with a null body.
 */
package com.meizu.cloud.pushsdk.network.result;

import com.meizu.cloud.pushsdk.network.error.ErrorInfo;

/** The answer of a request: its body on success, else the error. */
public class HttpResult<T> {
    private final T value;
    private final ErrorInfo error;

    private HttpResult(T value, ErrorInfo error) {
        this.value = value;
        this.error = error;
    }

    public static <T> HttpResult<T> success(T value) {
        return new HttpResult<>(value, null);
    }

    public static <T> HttpResult<T> failure(ErrorInfo error) {
        return new HttpResult<>(null, error);
    }

    /**
     * Success is judged only by the error, so a success whose body is null still counts as a
     * success.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public ErrorInfo getError() {
        return error;
    }
}
