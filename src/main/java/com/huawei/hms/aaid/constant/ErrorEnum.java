/*
 * Maps push error codes to fixed messages. fromCode scans the values in declaration order and
 * falls back to ERROR_UNKNOWN for any code not listed; for example, 907135004 yields ERROR_UNKNOWN
 * with code 907135999.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * The push errors the client knows, by code.
 */
public enum ErrorEnum {
    SUCCESS(0, "success"),
    ERROR_ARGUMENTS_INVALID(907135000, "arguments invalid"),
    ERROR_NO_NETWORK(907135001, "no network"),
    ERROR_SERVICE_NOT_AVAILABLE(907135002, "push service not available"),
    ERROR_OPERATION_NOT_SUPPORTED(907135003, "operation not supported by the push service version"),
    ERROR_UNKNOWN(907135999, "unknown error");

    public final int code;
    public final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Returns the same code the constant was built with; there is no separate external numbering.
     */
    public int getExternalCode() {
        return code;
    }

    /**
     * Wraps this code and message in a Status, so callers get them back from the ApiException.
     */
    public ApiException toApiException() {
        return new ApiException(new Status(code, message));
    }
}
