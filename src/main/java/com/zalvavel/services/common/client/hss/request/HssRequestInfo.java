package com.zalvavel.services.common.client.hss.request;

import java.util.Map;

/**
 * Where an HSS request goes: the target it is meant for (used in messages), the path appended to
 * the client's base URL, and the optional timeout (ms), request id and extra headers.
 */
public class HssRequestInfo {

    private String target;
    private String path;
    /**
     * Milliseconds; null until set.
     */
    private Integer timeout;
    /**
     * Null when the request carries no id.
     */
    private Integer requestId;
    /**
     * Null when no extra headers were set.
     */
    private Map<String, String> headers;

    /**
     * Only target and path are required; timeout, request id and headers stay null until set.
     */
    public HssRequestInfo(String target, String path) {
        this.target = target;
        this.path = path;
    }

    public String getTarget() {
        return target;
    }

    public String getPath() {
        return path;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "HssRequestInfo{" +
                "target='" + target + '\'' +
                ", path='" + path + '\'' +
                ", timeout=" + timeout +
                ", requestId=" + requestId +
                ", headers=" + headers +
                '}';
    }
}
