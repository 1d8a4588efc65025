package com.zalvavel.services.common.client.hss.request;

import org.springframework.http.MediaType;

/**
 * The body of an HSS request, its media type (null sends no Content-Type) and the type the reply
 * body is read into.
 */
public class HssRequestData<T> {

    /**
     * The class the reply body is read into; the request's T follows from it.
     */
    private Class<T> responseType;
    private Object content;
    private MediaType mediaType;

    /**
     * Sets nothing, so every field stays null until its setter is called.
     */
    public HssRequestData() {
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public void setResponseType(Class<T> responseType) {
        this.responseType = responseType;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "HssRequestData{" +
                "responseType=" + responseType +
                ", content=" + content +
                ", mediaType=" + mediaType +
                '}';
    }
}
