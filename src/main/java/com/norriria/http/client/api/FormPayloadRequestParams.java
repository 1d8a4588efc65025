package com.norriria.http.client.api;

import java.util.Map;

/**
 * Request whose body is the given parameters, form-url-encoded; values are sent as their text.
 */
public class FormPayloadRequestParams extends RequestParams {
    private final Map<String, Object> formParams;

    public FormPayloadRequestParams(String url, Map<String, Object> formParams) {
        super(url);
        // A null map sends an empty form. Null values are left out, and other values go through
        // String.valueOf.
        this.formParams = formParams;
    }

    public Map<String, Object> getFormParams() {
        return formParams;
    }
}
