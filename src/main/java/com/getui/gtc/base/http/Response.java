/*
 * Holds a status code, body bytes and headers; withBody lets an interceptor swap in new bytes,
 * such as decrypted ones, while keeping code and headers.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Response {
    private final int code;
    private final byte[] body;
    private final Map<String, String> headers;

    public Response(int code, byte[] body, Map<String, String> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public int code() {
        return code;
    }

    public String header(String name) {
        // An exact map lookup, so header names are case-sensitive here.
        return headers == null ? null : headers.get(name);
    }

    public byte[] getBody() {
        return body;
    }

    public ResponseBody body() {
        // Null when there are no body bytes, so callers check before calling string() or file().
        return body == null ? null : new ResponseBody();
    }

    public Response withBody(byte[] newBody) {
        return new Response(code, newBody, headers);
    }

    public final class ResponseBody {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void file(File file) throws IOException {
            File parent = file.getParentFile();
            // Missing parent directories are created first; if mkdirs fails, the error shows up
            // when the file is opened.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Overwrites any existing file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        }
    }
}
