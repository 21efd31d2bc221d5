/*
 * Holds one server response and derives its cache lifetime and result from it. The HTTP
 * constructor stores the status, headers, body bytes and time, then parses headers and body at
 * once. The exception constructor sets status 0 and parses nothing, so body stays null and
 * resultCode keeps its default of 2. Header parsing turns a 200 into an absolute expiry time and a
 * 503 into a retry TTL in milliseconds. Body parsing of a 200 reads a JSON result code and either
 * keeps the nested body object as text or records an error code and message. Retry count, request
 * time, description and cache time are set by callers and only stored here.
 */
package com.huawei.hms.framework.network.grs.process;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponse {

    /// Default cache lifetime in seconds (one day)
    private static final long DEFAULT_SECOND = 24L * 60L * 60L;

    /// Longest accepted cache lifetime in seconds (30 days)
    private static final long MAX_SECOND = 30L * 24L * 60L * 60L;

    private static final String TAG = "";

    /**
     * Absolute expiry in epoch milliseconds as a decimal string; stays empty unless a 200 response
     * carries headers.
     */
    private String expireTime = "";

    private String body;

    private Map<String, List<String>> headers;

    private int statusCode;

    private int retryCount;

    private long requestTime;

    private long timestamp;

    /**
     * Set only for a 503 response; stays 0 for every other status.
     */
    private long ttlMillis = 0;

    /**
     * 2 marks failure and is also what every failing path in parseBody sets; only results 0 and 1
     * keep a body.
     */
    private int resultCode = 2;

    private String description;

    /// Exception of a request that produced no response
    private Exception exception;

    private long cacheTime;

    private String errorMessage = "";

    private String resultDetail = "";

    private byte[] rawBody;

    /**
     * Kept when a failed body has no error-code field.
     */
    private int errorCode = 9001;

    /**
     * Creates a response from a received HTTP result.
     *
     * @param httpCode httpCode
     * @param headers headers
     * @param body body
     * @param time time
     */
    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] body, long time) {
        this.statusCode = httpCode;
        this.headers = headers;
        this.rawBody = ByteBuffer.wrap(body).array();
        this.timestamp = time;
        // Runs last so statusCode, headers and rawBody are all assigned before parsing reads them.
        parseResponse();
    }

    /**
     * Creates a response for a request that failed with an exception.
     *
     * @param cppNetException cppNetException
     * @param time time
     */
    public GrsResponse(Exception cppNetException, long time) {
        // No parsing happens here, so getBody returns null and expireTime stays empty.
        this.statusCode = 0;
        this.exception = cppNetException;
        this.timestamp = time;
    }

    /**
     * get ExpireTime
     *
     * @return ExpireTime
     */
    public String getExpireTime() {
        return expireTime;
    }

    /**
     * set RetryCount
     *
     * @param retryCount retryCount
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * setRequestTime
     *
     * @param requestTime requestTime
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * set Description
     *
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get StatusCode
     *
     * @return statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * set cache Time
     *
     * @param time time
     */
    public void setCacheTime(long time) {
        this.cacheTime = time;
    }

    /**
     * get error code
     *
     * @return errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * get Exception
     *
     * @return exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * get ResultCode
     *
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * get Request Time
     *
     * @return Request Time
     */
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * get Cache Time
     *
     * @return cacheTime
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * get Timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * get Body
     *
     * @return body
     */
    public String getBody() {
        return body;
    }

    /**
     * get Ttl Millis
     *
     * @return ttlMillis
     */
    public long getTtlMillis() {
        return ttlMillis;
    }

    /**
     * get Description
     *
     * @return Description
     */
    public String getDescription() {
        return description;
    }

    /**
     * is Service Unavailable
     *
     * @return true,false
     */
    public boolean isServiceUnavailable() {
        return statusCode == 503;
    }

    /**
     * is Success
     *
     * @return true, false
     */
    public boolean isSuccess() {
        // Both header parsing and body parsing are skipped when this is false, except that header
        // parsing still runs for a 503.
        return statusCode == 200;
    }

    /**
     * Works out the cache lifetime in seconds from the duration header if present, otherwise from
     * the expiry-date header measured against the reference-date header, then stores now plus that
     * lifetime in milliseconds.
     */
    private void parseExpiration(Map<String, String> headers) {
        long expiration = 0;
        long cacheTtl;
        String durationKey = StringDecoder._se_v1("").intern();
        String expiryDateKey = StringDecoder._se_v1("").intern();
        String referenceDateKey = StringDecoder._se_v1("").intern();
        // With no headers, expireTime is left unchanged, which is empty for a fresh object.
        if (headers != null && headers.size() > 0) {
            if (headers.containsKey(durationKey)) {
                String durationString = headers.get(durationKey);
                if (!TextUtils.isEmpty(durationString)) {
                    String marker = StringDecoder._se_v1("").intern();
                    // The number is taken from 8 characters past the start of the marker to the
                    // end of the string; text that does not parse as a long leaves expiration at
                    // 0.
                    if (durationString.contains(marker)) {
                        String value = durationString.substring(durationString
                            .indexOf(marker)
                            + 8);
                        try {
                            expiration = Long.parseLong(value);
                            Logger.v(TAG, StringDecoder._se_v1("").intern(), expiration);
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                        }
                    }
                }
            } else if (headers.containsKey(expiryDateKey)) {
                String expiresString = headers.get(expiryDateKey);
                Logger.v(TAG, StringDecoder._se_v1("").intern(), expiresString);
                String dateString = null;
                Locale locale = Locale.ROOT;
                String datePattern = StringDecoder._se_v1("").intern();
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern, locale);
                // The reference date stands in for the current time; when it is absent or empty,
                // the device clock is used instead.
                if (headers.containsKey(referenceDateKey)) {
                    dateString = headers.get(referenceDateKey);
                }
                try {
                    Date expiresDate = sdf.parse(expiresString);
                    Date resDate = TextUtils.isEmpty(dateString) ? new Date() : sdf.parse(dateString);
                    // A reference date and an expiry 7200 seconds apart give expiration 7200; a
                    // parse failure leaves it at 0.
                    expiration = (expiresDate.getTime() - resDate.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            } else {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            }
            // Values of 0 or less, or over 2,592,000 seconds, fall back to 86,400 seconds, giving
            // 86,400,000 ms; 3600 gives 3,600,000 ms.
            cacheTtl = (expiration <= 0 || expiration > MAX_SECOND) ?
                DEFAULT_SECOND * 1000 : expiration * 1000;
            Logger.v(TAG, StringDecoder._se_v1("").intern(), cacheTtl);
            // Measured from the clock at parse time, not from the timestamp field.
            setExpireTime(String.valueOf(cacheTtl + System.currentTimeMillis()));
        } else {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Reads the retry TTL header of a 503 response in seconds and stores it in milliseconds.
     */
    private void parseTtl(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            long ttlSeconds = 0;
            String ttlValue = headers.get(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(ttlValue)) {
                try {
                    ttlSeconds = Long.parseLong(ttlValue);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            }
            // A missing, empty or unparsable header gives 0 ms; a value of 30 gives 30,000 ms.
            long ttl = ttlSeconds * 1000;
            Logger.v(TAG, StringDecoder._se_v1("").intern(), ttl);
            setTtlMillis(ttl);
        } else {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setTtlMillis(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    private void setBody(String body) {
        this.body = body;
    }

    private void parseBody() {
        String errorMessageKey = StringDecoder._se_v1("").intern();
        String resultDetailKey = StringDecoder._se_v1("").intern();
        String errorCodeKey = StringDecoder._se_v1("").intern();
        String resultCodeKey = StringDecoder._se_v1("").intern();
        // A non-200 status ends parsing here with body left null.
        if (!isSuccess()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setResultCode(2);
            return;
        }
        try {
            String realBody = StringUtils.byte2Str(rawBody);
            JSONObject jsonBody = new JSONObject(realBody);
            // The result code is read from the primary key, then from the alternate key; with
            // neither present it stays -1.
            boolean hasErrorCode = jsonBody.has(resultCodeKey);
            int resultCode = -1;
            if (hasErrorCode) {
                resultCode = jsonBody.getInt(resultCodeKey);
            } else {
                String altResultCodeKey = StringDecoder._se_v1("").intern();
                if (jsonBody.has(altResultCodeKey)) {
                    resultCodeKey = altResultCodeKey;
                    resultCode = jsonBody.getInt(resultCodeKey);
                } else {
                    Logger.e(TAG, StringDecoder._se_v1("").intern());
                }
            }
            setResultCode(resultCode);
            String bodyKey = StringDecoder._se_v1("").intern();
            // hasBody needs result 0 and the body key found anywhere in the raw text, not only as
            // a top-level JSON key.
            boolean hasBody = resultCode == 0 && realBody.contains(bodyKey);
            if (resultCode == 1 || hasBody) {
                // getJSONObject throws when the key is missing or is not an object, which ends in
                // the catch below with resultCode 2.
                setBody(jsonBody.getJSONObject(bodyKey).toString());
                // The result detail is kept only for result 0, not for result 1.
                if (hasBody) {
                    String resultDetailString = "";
                    if (jsonBody.has(resultDetailKey)) {
                        resultDetailString = jsonBody.getString(resultDetailKey);
                    }
                    setResultDetail(resultDetailString);
                }
                return;
            }
            // Every other result code, including -1, becomes 2, with errorCode defaulting to 9001
            // and the message to empty.
            setResultCode(2);
            int resultCodeDetail = 9001;
            if (jsonBody.has(errorCodeKey)) {
                resultCodeDetail = jsonBody.getInt(errorCodeKey);
            }
            setErrorCode(resultCodeDetail);
            String errorMessageString = "";
            if (jsonBody.has(errorMessageKey)) {
                errorMessageString = jsonBody.getString(errorMessageKey);
            }
            setErrorMessage(errorMessageString);
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            setResultCode(2);
        }
    }

    private void parseHeaders() {
        // Only 200 and 503 read headers; any other status leaves expireTime empty and ttlMillis 0.
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }
        final Map<String, String> headerFlattened = flattenHeaders();
        if (isSuccess()) {
            parseExpiration(headerFlattened);
        }
        if (isServiceUnavailable()) {
            parseTtl(headerFlattened);
        }
    }

    // Keeps only the first value of each header
    private Map<String, String> flattenHeaders() {
        String str;
        // With no headers the map stays empty, and parseExpiration and parseTtl then only log a
        // warning.
        Map<String, String> flattenedHeaders = new HashMap<String, String>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                str = entry.getValue().get(0);
                flattenedHeaders.put(entry.getKey(), str);
            }
            return flattenedHeaders;
        }
        str = StringDecoder._se_v1("").intern();
        Logger.v(TAG, str);
        return flattenedHeaders;
    }

    private void parseResponse() {
        // The two steps write separate fields, so their order does not change the result.
        parseHeaders();
        parseBody();
    }
}
