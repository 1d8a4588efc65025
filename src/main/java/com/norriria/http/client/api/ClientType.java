package com.norriria.http.client.api;

/**
 * INTERNAL clients call the project's own services and send the tenant and access token headers;
 * OUTBOUND clients call external URLs (such as a returned upload URL) and send neither.
 */
public enum ClientType {
    /**
     * This is the builder's default. Each header is sent only when its value is non-null.
     */
    INTERNAL,
    OUTBOUND;
}
