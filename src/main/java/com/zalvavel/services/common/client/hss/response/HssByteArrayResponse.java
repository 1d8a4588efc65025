/*
 * Holds a reply's bytes, fixed at construction. The status and request id (inherited from
 * HssResponse) and the headers are set afterwards through setters.
 */
package com.zalvavel.services.common.client.hss.response;

import org.springframework.http.HttpHeaders;

/**
 * An HSS reply kept as raw bytes, with the HTTP headers it came with.
 */
public class HssByteArrayResponse extends HssResponse {

    /**
     * Stored and returned as the same array, with no copy, so changes a caller makes to it show in
     * this response.
     */
    private final byte[] content;
    private HttpHeaders headers;

    public HssByteArrayResponse(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    /**
     * Prints only the byte count, 0 for null content, never the bytes themselves.
     */
    @Override
    public String toString() {
        return "HssByteArrayResponse{" +
                "status=" + getStatus() +
                ", requestId=" + getRequestId() +
                ", contentLength=" + (content == null ? 0 : content.length) +
                ", headers=" + headers +
                '}';
    }
}
