package com.norriria.http.client.api;

/**
 * Sends one request and reads the response body as the given type: String.class gives the raw
 * body, any other type is read from JSON, and an empty body gives null. A status outside 2xx
 * throws PerfectoHttpResponseException carrying that status; a failure to send or read throws
 * PerfectoException.
 */
public interface PerfectoHttpClient {

    <T> T sendGetRequest(RequestParams requestParams, Class<T> responseType);

    /**
     * The body comes from the params: form parameters, a JSON payload or an entity; plain
     * RequestParams send no body.
     */
    <T> T sendPostRequest(RequestParams requestParams, Class<T> responseType);

    <T> T sendPutRequest(EntityPayloadRequestParams requestParams, Class<T> responseType);
}
