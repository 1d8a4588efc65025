package com.zalvavel.services.common.client.base.rest;

/**
 * Base of factories that build REST clients; the base URL can be changed between builds and
 * applies to the clients built after the change.
 */
public abstract class BaseRestClientFactory {

    /**
     * Protected so subclasses can read it when they build a client; null until set.
     */
    protected String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
