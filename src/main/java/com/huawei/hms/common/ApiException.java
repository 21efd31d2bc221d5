/*
 * Exception carrying the Status of a failed API call; its message joins the status code and status
 * message, and getStatusCode() reads the code back from that status.
 */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * An API call that failed, with its status.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // The status must be non-null, because its code and message are read here; for example,
        // code 8 with message "x" gives the message "8: x".
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
