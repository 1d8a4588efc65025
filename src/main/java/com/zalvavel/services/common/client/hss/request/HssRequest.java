/*
 * Pairs routing info with a payload so that one object can be passed to the IHssClient verb
 * methods. Both references are final and set only in the constructor, but each part can still be
 * changed through its own setters.
 */
package com.zalvavel.services.common.client.hss.request;

/**
 * An HSS request: where it goes (info) and what it carries (data).
 */
public class HssRequest<T> {

    private final HssRequestInfo requestInfo;
    private final HssRequestData<T> requestData;

    public HssRequest(HssRequestInfo requestInfo, HssRequestData<T> requestData) {
        this.requestInfo = requestInfo;
        this.requestData = requestData;
    }

    public HssRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public HssRequestData<T> getRequestData() {
        return requestData;
    }

    /**
     * Includes the full body text through HssRequestData.toString.
     */
    @Override
    public String toString() {
        return "HssRequest{" +
                "requestInfo=" + requestInfo +
                ", requestData=" + requestData +
                '}';
    }
}
