/*
 * Maps the exception a network request ended with to a numeric error code, checking from the most
 * specific exception type to the most general.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import javax.net.ssl.SSLException;

/**
 * Error codes reported for the exception a request ended with.
 */
public class ExceptionCode {
    public static final int CHECK_FILE_SIZE_FAILED = 10000100;
    public static final int NETWORK_IO_EXCEPTION = 10000201;
    public static final int UNABLE_TO_RESOLVE_HOST = 10000202;
    public static final int SSL_HANDSHAKE_EXCEPTION = 10000203;
    public static final int CONNECTION_REFUSED = 10000204;
    public static final int SOCKET_TIMEOUT = 10000205;
    public static final int INTERRUPT_EXCEPTION = 10000206;
    public static final int UNKNOWN = 10000000;

    /**
     * Null input and any exception outside the listed types give UNKNOWN.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e == null) {
            return UNKNOWN;
        }
        // SocketTimeoutException is a subclass of InterruptedIOException, so it must be tested
        // first, or timeouts would be reported as INTERRUPT_EXCEPTION.
        if (e instanceof SocketTimeoutException) {
            return SOCKET_TIMEOUT;
        }
        if (e instanceof InterruptedIOException) {
            return INTERRUPT_EXCEPTION;
        }
        // UnknownHostException, SSLException and ConnectException are all IOExceptions, so each
        // must be tested before the IOException branch, or it would be reported as
        // NETWORK_IO_EXCEPTION.
        if (e instanceof UnknownHostException) {
            return UNABLE_TO_RESOLVE_HOST;
        }
        if (e instanceof SSLException) {
            return SSL_HANDSHAKE_EXCEPTION;
        }
        if (e instanceof ConnectException) {
            return CONNECTION_REFUSED;
        }
        if (e instanceof IOException) {
            return NETWORK_IO_EXCEPTION;
        }
        return UNKNOWN;
    }
}
