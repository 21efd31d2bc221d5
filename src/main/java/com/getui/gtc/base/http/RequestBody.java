/*
 * Pairs an optional content type with raw bytes to send; create encodes a string as UTF-8, e.g.
 * "é" becomes two bytes.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

public final class RequestBody {
    public final MediaType contentType;
    public final byte[] bytes;

    public RequestBody(MediaType contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
