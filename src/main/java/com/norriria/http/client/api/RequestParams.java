package com.norriria.http.client.api;

import java.util.Collections;
import java.util.Map;

/**
 * Target URL plus optional query parameters and headers of one request. The maps are read, never
 * changed, by the client.
 */
public class RequestParams {
    private final String url;
    /**
     * Empty rather than null, so the client iterates both maps without null checks.
     */
    private Map<String, String> queryParams = Collections.emptyMap();
    private Map<String, String> headers = Collections.emptyMap();

    public RequestParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Null clears the query parameters.
     */
    public void setQueryParams(Map<String, String> queryParams) {
        // The map is kept as passed, not copied, so later changes to it show up in the request.
        this.queryParams = queryParams != null ? queryParams : Collections.emptyMap();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces all headers set before; null clears them.
     */
    public void setHeaders(Map<String, String> headers) {
        // Headers set here are applied after the client's own, so a header with the same name
        // replaces the tenant or token header.
        this.headers = headers != null ? headers : Collections.emptyMap();
    }
}
