package com.zalvavel.services.common.client.base.rest;

import org.springframework.web.client.RestTemplate;

/**
 * Base of REST clients that send their requests through a RestTemplate to URLs under a base URL.
 */
public abstract class BaseRestClient {

    /**
     * These fields are protected and not final. Subclasses use them directly to build request
     * URLs, and may replace them.
     */
    protected String baseUrl;
    protected RestTemplate restTemplate;

    /**
     * Neither argument is checked for null here.
     */
    protected BaseRestClient(String baseUrl, RestTemplate restTemplate) {
        this.baseUrl = baseUrl;
        this.restTemplate = restTemplate;
    }
}
