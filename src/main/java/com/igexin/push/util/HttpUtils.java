/*
 * Performs blocking HTTP requests through HttpURLConnection and hands back the raw response bytes.
 * Requests are built in layers: buildQueryString turns a parameter map into encoded text, which
 * goes either into the URL through appendQuery or into the request body. openConnection applies
 * the method, headers and default timeouts, and callers then set their own timeouts, write any
 * body and call readResponse. Bodies can be raw bytes, URL-encoded forms, or multipart streams
 * that send parameters first and then files, filling in a missing file name and mime type. Checked
 * exceptions are rethrown unchecked through sneakyThrow, and each request path closes its output
 * stream and disconnects in finally.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static, so calls share no state beyond what the caller passes in, such as the
 * MediaFile objects that postMultipartBody updates.
 */
public class HttpUtils {

    public static final String PREFIX = "";
    public static final String SUFFIX = "";
    private static final String SEPARATOR = "";
    private static final String METHOD_GET = "GET";
    private static final String HEADER_NAME = "";
    /**
     * Default connect and read timeout that openConnection sets, in milliseconds; all three shown
     * callers of openConnection replace it with their own values right after.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Decodes the whole stream as text in the given charset, 256 chars at a time, and closes the
     * stream even when decoding fails; an unknown charset name surfaces as an exception from the
     * reader.
     */
    private static String readStream(InputStream inputStream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int read;

            while (true) {
                read = reader.read(buffer);
                if (read <= 0) {
                    break;
                }

                writer.write(buffer, 0, read);
            }

            return writer.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

        }
    }

    /**
     * Finds the first trimmed segment that starts with the decoded marker and returns the trimmed
     * text after its first separator; used to pull a charset out of a content-type header.
     */
    private static String extractValue(String headerValue) {
        if (!TextUtils.isEmpty(headerValue)) {
            String[] parts = headerValue.split(StringDecoder._se_v1("").intern());

            for (String part : parts) {
                part = part.trim();
                if (part.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 keeps any later separators inside the value instead of
                    // splitting it further.
                    String[] pair = part.split(StringDecoder._se_v1("").intern(), 2);
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                        return pair[1].trim();
                    }
                    // Only the first matching segment is examined; if its value is empty the
                    // search stops and the default below is returned.
                    break;
                }
            }
        }
        // Default for a null or empty header, or one with no usable segment.
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map, and an empty string when every entry is skipped; keys
     * are appended as they are while values are URL-encoded, so a value "x y" becomes "x+y".
     */
    private static String buildQueryString(Map<String, String> params, String charset) {
        try {
            if (params != null && !params.isEmpty()) {
                charset = TextUtils.isEmpty(charset) ? StringDecoder._se_v1("").intern() : charset;
                StringBuilder builder = new StringBuilder();
                Iterator iterator = params.entrySet().iterator();

                boolean appended = false;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Entries whose key or value is empty or null are dropped, so they never
                    // produce a separator.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // The flag puts the pair separator only between pairs, never before the
                        // first one.
                        if (appended) {
                            builder.append(StringDecoder._se_v1("").intern());
                        } else {
                            appended = true;
                        }
                        builder.append(key);
                        builder.append(StringDecoder._se_v1("").intern());
                        builder.append(URLEncoder.encode(value, charset));
                    }
                }

                return builder.toString();
            } else {
                return null;
            }
        } catch (Throwable t) {
            // URLEncoder can throw a checked exception for an unknown charset; it reaches the
            // caller unchanged but undeclared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a configured connection without connecting; nothing is sent until a caller asks for a
     * stream or the response.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty(StringDecoder
                    ._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder
                    ._se_v1("").intern(),
                    contentType);
            // The header value joins host and port; getPort returns -1 when the URL names no
            // explicit port.
            String hostPort = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), hostPort);
            return connection;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the parsed base URL unchanged for a null or empty query; a malformed base or result
     * URL is rethrown unchecked.
     */
    private static URL appendQuery(String baseUrl, String query) {
        try {
            URL parsedUrl = new URL(baseUrl);

            if (TextUtils.isEmpty(query)) {
                return parsedUrl;
            }

            String queryString;
            // The separator differs depending on whether the base URL already has a query, and is
            // left out when the base already ends with it.
            if (TextUtils.isEmpty(parsedUrl.getQuery())) {
                String separator = StringDecoder._se_v1("").intern();
                if (baseUrl.endsWith(separator)) {
                    queryString = baseUrl + query;
                } else {
                    queryString = baseUrl + separator + query;
                }
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (baseUrl.endsWith(separator)) {
                    queryString = baseUrl + query;
                } else {
                    queryString = baseUrl + separator + query;
                }
            }

            return new URL(queryString);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static URL buildUrlWithParams(String baseUrl, Map<String, String> params, String charset) {
        String query = buildQueryString(params, charset);
        return appendQuery(baseUrl, query);
    }

    /**
     * Returns null instead of throwing when reading fails, so callers get null for a broken
     * response body.
     */
    private static byte[] readBytes(InputStream input) {
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            bufferedInputStream = new BufferedInputStream(input);
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size;

            while ((size = bufferedInputStream.read(temp)) != -1) {
                byteArrayOutputStream.write(temp, 0, size);
            }

            result = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the buffered wrapper also closes the stream passed in.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return result;
    }

    /**
     * Joins two decoded fragments around the boundary before the body text and encodes the result
     * in the given charset.
     */
    private static byte[] buildBodyBytes(String boundary, String body, String charset) throws UnsupportedEncodingException {
        String text = StringDecoder._se_v1("").intern() + boundary + StringDecoder._se_v1("").intern() + body;
        return text.getBytes(charset);
    }

    /**
     * Sends body as the complete request payload and returns whatever readResponse yields; the
     * output stream stays open until the response has been read, then it is closed and the
     * connection dropped.
     */
    private static byte[] postRaw(String path, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        try {
            OutputStream out = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(path);
                connection = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
                // These override the default timeouts openConnection just set.
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                out = connection.getOutputStream();
                out.write(body);
                return readResponse(connection);
            } finally {
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * URL-encoded form post that uses a fixed charset for both encoding and the content type.
     */
    private static byte[] postForm(String path, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String charset = StringDecoder._se_v1("").intern();
        return postEncoded(path, params, charset, connectTimeout, readTimeout);
    }

    /**
     * Request whose parameters travel in the URL; the connection is dropped in finally whether
     * reading succeeds or throws.
     */
    private static byte[] getWithCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection connection = null;

        try {
            connection = createConnection(url, params, connectTimeout, readTimeout, charset);
            return readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

    }

    /**
     * Content type is a decoded prefix followed by the charset name; a null query string, from a
     * null or empty map, sends an empty body.
     */
    private static byte[] postEncoded(String url, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String contentType = StringDecoder._se_v1("").intern() + charset;
        String queryString = buildQueryString(params, charset);
        byte[] body = queryString != null ? queryString.getBytes(charset) : new byte[0];
        return postRaw(url, contentType, body, connectTimeout, readTimeout);
    }

    /**
     * Falls back to a URL-encoded form when there are no files, so postMultipartBody only runs
     * with a non-empty files map.
     */
    private static byte[] postMultipart(String url, Map<String, String> params, Map<String, MediaFile> files, int connectTimeout, int readTimeout) throws IOException {
        if (files != null && !files.isEmpty()) {
            String charset = StringDecoder._se_v1("").intern();
            return postMultipartBody(url, params, files, charset, connectTimeout, readTimeout);
        } else {
            String charset = StringDecoder._se_v1("").intern();
            return postEncoded(url, params, charset, connectTimeout, readTimeout);
        }
    }

    /**
     * Streams a multipart body: for each parameter and then each file, the separator bytes and a
     * part header are written, and a closing boundary ends the stream before the response is read;
     * params must not be null.
     */
    private static byte[] postMultipartBody(String url, Map<String, String> params, Map<String, MediaFile> files, String charset, int connectTimeout, int readTimeout) throws IOException {
        String PREFIX = StringDecoder._se_v1("").intern();
        // The boundary is the current time in milliseconds, so two requests in the same
        // millisecond share one.
        String boundary = "" + System.currentTimeMillis();
        OutputStream out = null;
        HttpURLConnection connection = null;

        try {
            URL url1 = new URL(url);
            String contentType = StringDecoder._se_v1("").intern() + charset + StringDecoder._se_v1("").intern() + boundary;
            connection = openConnection(url1, StringDecoder._se_v1("").intern(), contentType);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            out = connection.getOutputStream();
            // Built once and written before every part.
            byte[] separator = (PREFIX + boundary + StringDecoder._se_v1("").intern()).getBytes(charset);
            String partHeaderPrefix = StringDecoder._se_v1("").intern();

            Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();

            while (paramIterator.hasNext()) {
                Map.Entry<String, String> entry = paramIterator.next();
                String name = entry.getKey();
                String value = entry.getValue();
                byte[] formPart = (partHeaderPrefix + name + StringDecoder._se_v1("").intern() + value).getBytes(charset);
                out.write(separator);
                out.write(formPart);
            }

            Iterator<Map.Entry<String, MediaFile>> fileIterator = files.entrySet().iterator();

            while (fileIterator.hasNext()) {
                Map.Entry<String, MediaFile> entry = fileIterator.next();
                MediaFile mediaFile = entry.getValue();
                entry.getKey();
                // Fills in a missing name from the file only when it exists, and stores it on the
                // caller's MediaFile.
                if (mediaFile.name == null && mediaFile.file != null && mediaFile.file.exists()) {
                    mediaFile.name = mediaFile.file.getName();
                }

                String fileName = mediaFile.name;
                // A detected type is stored on the MediaFile, so a later request with the same
                // object skips detection.
                if (mediaFile.mimeType == null) {
                    byte[] data = mediaFile.getData();
                    String bmpType = StringDecoder._se_v1("").intern();
                    String pngType = StringDecoder._se_v1("").intern();
                    String gifType = StringDecoder._se_v1("").intern();
                    String jpegType = StringDecoder._se_v1("").intern();
                    String detectedType = null;
                    // Guess the image type from its leading magic bytes
                    if (data != null && data.length >= 10) {
                        if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                            detectedType = gifType;
                        } else if ((data[1] & 255) == 80 && data[2] == 78 && data[3] == 71) {
                            detectedType = pngType;
                        } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                            detectedType = jpegType;
                        } else if (data[0] == 66 && data[1] == 77) {
                            detectedType = bmpType;
                        }
                    }

                    // Each detected type maps to its own mime string, and a null detectedType
                    // falls through to the last, default one.
                    mediaFile.mimeType = jpegType.equals(detectedType)
                            ? StringDecoder._se_v1("").intern()
                            : gifType.equals(detectedType)
                            ? StringDecoder._se_v1("").intern()
                            : pngType.equals(detectedType)
                            ? StringDecoder._se_v1("").intern()
                            : bmpType.equals(detectedType)
                            ? StringDecoder._se_v1("").intern()
                            : StringDecoder._se_v1("").intern();
                }

                String mimeType = mediaFile.mimeType;
                StringBuilder headerBuilder = new StringBuilder().append(partHeaderPrefix)
                        .append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern());
                // An empty or missing name is replaced by a decoded default so the part header
                // always carries one.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecoder._se_v1("").intern();
                }
                byte[] fileBaseInfo = headerBuilder.append(fileName)
                        .append(StringDecoder._se_v1("").intern()).append(mimeType)
                        .append(StringDecoder._se_v1("").intern()).toString().getBytes(charset);
                out.write(separator);
                out.write(fileBaseInfo);
                // getData is called again here, so the bytes written are the ones it returns at
                // this point.
                byte[] data = mediaFile.getData();
                if (data != null) {
                    out.write(data);
                }
            }

            byte[] closing = (PREFIX + boundary + StringDecoder._se_v1("").intern()).getBytes(charset);
            out.write(closing);
            return readResponse(connection);
        } finally {
            if (out != null) {
                out.close();
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

    }

    /**
     * Only public entry point: posts raw bytes with a fixed content type and 10000 ms for both
     * connect and read timeouts.
     */
    public static byte[] postData(String url, byte[] data) {
        String contentType = StringDecoder._se_v1("").intern();
        int connectTimeout = 10000;
        int readTimeout = 10000;
        return postRaw(url, contentType, data, connectTimeout, readTimeout);
    }

    /**
     * When getErrorStream returns null the body comes from readBytes, which may return null;
     * otherwise the error body text is returned as bytes in the platform default charset, so a
     * caller cannot tell it apart from a normal body.
     */
    private static byte[] readResponse(HttpURLConnection connection) {
        try {
            if (connection.getErrorStream() == null) {
                return readBytes(connection.getInputStream());
            } else {
                String errorText = readResponseText(connection);
                return errorText.getBytes();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String readResponseText(HttpURLConnection connection) throws IOException {
        String contentType = connection.getContentType();
        // A null or empty content type gives extractValue's default charset.
        String charset = extractValue(contentType);
        String responseText = readStream(connection.getErrorStream(), charset);
        // An empty error body becomes an IOException carrying the status code and message instead
        // of an empty result.
        if (TextUtils.isEmpty(responseText)) {
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            throw new IOException(responseCode + StringDecoder._se_v1("").intern() + responseMessage);
        }
        return responseText;
    }

    /**
     * Appends the encoded parameters to the URL and opens a connection with a content type built
     * from the charset, then applies the caller's timeouts.
     */
    private static HttpURLConnection createConnection(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        String contentType = StringDecoder._se_v1("").intern() + charset;
        String queryString = buildQueryString(params, charset);
        URL fullUrl = appendQuery(url, queryString);
        String method = StringDecoder._se_v1("").intern();
        HttpURLConnection connection = openConnection(fullUrl, method, contentType);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Wraps value between decoded fragments, with a decoded default standing in for an empty or
     * null boundary, and encodes the text in the given charset.
     */
    private static byte[] buildPartBytes(String boundary, String value, String charset) throws UnsupportedEncodingException {
        String text = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + (TextUtils.isEmpty(boundary) ? StringDecoder._se_v1("").intern() : boundary) + StringDecoder._se_v1("").intern() + value + StringDecoder._se_v1("").intern();
        return text.getBytes(charset);
    }

    /**
     * Same request as getWithCharset with a fixed charset.
     */
    private static byte[] getDefaultCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        return getWithCharset(url, params, connectTimeout, readTimeout, charset);
    }

    /**
     * Does the same steps as getWithCharset inline, with its own fixed charset.
     */
    private static byte[] getBytes2(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        HttpURLConnection connection = null;

        try {
            connection = createConnection(url, params, connectTimeout, readTimeout, charset);
            return readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable propagates as is;
        // callers write throw sneakyThrow(t) only so the compiler sees that branch end.
        throw (T) thrown;
    }
}
