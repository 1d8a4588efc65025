package com.norriria.http.client.api;

/**
 * Request whose body is the payload serialized as JSON.
 */
public class JsonPayloadRequestParams extends RequestParams {
    private final Object payload;

    public JsonPayloadRequestParams(String url, Object payload) {
        super(url);
        // A null payload is sent as the JSON text null.
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
