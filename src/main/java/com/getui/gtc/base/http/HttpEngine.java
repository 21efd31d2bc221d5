/*
 * Performs the network step at the end of every interceptor chain: opens a connection, sends
 * headers and body, and returns the status, the first value of each header and the full body
 * bytes. The finally block disconnects on success and on every error.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以 HttpURLConnection 发出请求；非 2xx 应答抛出 IOException
 */
final class HttpEngine {
    /**
     * Milliseconds, used for both connect and read.
     */
    static final int TIMEOUT = 10000;

    static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.method());
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            RequestBody body = request.body();
            if (body != null) {
                conn.setDoOutput(true);
                if (body.contentType != null) {
                    // Set after the request's own headers, so the body's content type overrides a
                    // Content-Type header set on the request.
                    conn.setRequestProperty("Content-Type", body.contentType.toString());
                }
                // try-with-resources closes the output stream before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.bytes);
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, e.g. 304 or 500, becomes an IOException carrying the
            // code and URL, so callers only get success responses.
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code + " from " + request.url());
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line comes under a null key and is skipped; for repeated headers only
                // the first value is kept.
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            // The whole body is buffered in memory in 4096-byte reads, so a large download
            // occupies its full size.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            }
            return new Response(code, bytes.toByteArray(), headers);
        } finally {
            conn.disconnect();
        }
    }
}
