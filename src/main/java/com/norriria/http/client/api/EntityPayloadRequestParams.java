package com.norriria.http.client.api;

import org.apache.http.HttpEntity;

/**
 * Request whose body is the given entity, sent with the given content type.
 */
public class EntityPayloadRequestParams extends RequestParams {
    private final HttpEntity entity;
    private final String contentType;

    public EntityPayloadRequestParams(String url, HttpEntity entity, String contentType) {
        super(url);
        this.entity = entity;
        // When set, it goes out as the request's Content-Type header; when null, the entity's own
        // type applies.
        this.contentType = contentType;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public String getContentType() {
        return contentType;
    }
}
