/*
 * Builds and runs HTTP requests to the push platform's server through HttpURLConnection. A static
 * entry point picks the method, the Builder collects form params and files, and build wraps the
 * builder. execute reads the server address setting, assembles the URL and body for the method,
 * and returns either a success with the body text or a failure with an ErrorInfo. No exception
 * leaves execute; each one becomes a failure with code -1.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.network.result.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Requests to the platform's server: GET with query, POST with a form, upload as multipart. */
public class HttpRequests {
    /** The setting (a system property) with the server's address, put before a URL that has none. */
    public static final String SERVER_URL_SETTING = "pushsdk.platform.url";

    /**
     * Empty until initialize runs; volatile, so a value set on one thread is seen by requests on
     * other threads.
     */
    private static volatile String serverUrl = "";

    /** Reads the server address from its setting. */
    public static void initialize() {
        // Also called at the start of every execute, so a changed property takes effect on the
        // next request; an unset property gives an empty prefix.
        serverUrl = System.getProperty(SERVER_URL_SETTING, "");
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder upload(String url) {
        return new Builder("UPLOAD", url);
    }

    /** The parts of a request. */
    public static class Builder {
        private final String method;
        private final String url;
        /**
         * Linked maps keep insertion order, so params and parts are sent in the order they were
         * added. Adding a name twice keeps its first position with the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder params(Map<String, String> values) {
            if (values != null) {
                // A null map adds nothing.
                params.putAll(values);
            }
            return this;
        }

        public Builder file(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    /** A request ready to run. */
    public static class Request {
        private final Builder builder;

        Request(Builder builder) {
            this.builder = builder;
        }

        public HttpResult<String> execute() {
            HttpURLConnection connection = null;
            try {
                initialize();
                // A URL without a scheme separator is taken as a path on the server. For example,
                // /register with the setting empty stays /register, which the URL constructor
                // rejects; execute then reports a failure with code -1.
                String address = builder.url.contains("://") ? builder.url : serverUrl + builder.url;
                String form = encode(builder.params);
                // For GET the form goes into the query, after & if the address already has a
                // query: params a=1 and b=x y on /q?z=0 give /q?z=0&a=1&b=x+y.
                if ("GET".equals(builder.method) && !form.isEmpty()) {
                    address += (address.contains("?") ? "&" : "?") + form;
                }
                connection = (HttpURLConnection) new URL(address).openConnection();
                // Allows 10 seconds each to connect and to read, so a stalled server ends in a
                // failure rather than a hang.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // POST sends the form as the body even when it is empty, and UPLOAD sends the
                // params as multipart fields. GET leaves the request method unset, so the
                // connection uses its default.
                if ("POST".equals(builder.method)) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                } else if ("UPLOAD".equals(builder.method)) {
                    writeMultipart(connection);
                }
                // Reading the code sends the request and waits for the answer.
                int code = connection.getResponseCode();
                // Any 2xx code counts as success, and its body is read as UTF-8 text. Other codes
                // give a failure with the code and the status message, without reading the body.
                if (code >= 200 && code < 300) {
                    return HttpResult.success(read(connection.getInputStream()));
                }
                return HttpResult.failure(new ErrorInfo(code, connection.getResponseMessage(), null));
            } catch (Exception e) {
                // Any exception in this method becomes code -1 with its message, including a
                // malformed address, a timeout or an unreadable file.
                return HttpResult.failure(new ErrorInfo(-1, e.getMessage(), e));
            } finally {
                if (connection != null) {
                    // Runs on every path, including the early returns.
                    connection.disconnect();
                }
            }
        }

        private void writeMultipart(HttpURLConnection connection) throws Exception {
            // The boundary includes the current time, so each upload has its own.
            String boundary = "----pushsdk" + System.currentTimeMillis();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                // Text params go first, each as its own part, then the files; a null value is
                // written as the text null.
                for (Map.Entry<String, String> param : builder.params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                            + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                for (Map.Entry<String, File> file : builder.files.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    // Each file is read whole into memory before it is written.
                    out.write(Files.readAllBytes(file.getValue().toPath()));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The closing boundary ends with -- to mark the last part.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with &; a null value becomes empty, so
     * a=null gives a=.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        // Closes the response stream once it has been read.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes the whole body as UTF-8.
            return out.toString("UTF-8");
        }
    }
}
