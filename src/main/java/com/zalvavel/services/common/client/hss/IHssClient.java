/*
 * Declares one method per HTTP verb; each sends the request to the base URL joined with the
 * request info's path and returns Spring's ResponseEntity, with the body read as the request
 * data's response type. Transport failures surface as RestClientException.
 */
package com.zalvavel.services.common.client.hss;

import com.zalvavel.services.common.client.hss.request.HssRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

/**
 * Sends HSS requests to the server at the client's base URL.
 */
public interface IHssClient {

    <T> ResponseEntity<T> get(HssRequest<T> request) throws RestClientException;

    <T> ResponseEntity<T> post(HssRequest<T> request) throws RestClientException;

    <T> ResponseEntity<T> put(HssRequest<T> request) throws RestClientException;

    <T> ResponseEntity<T> delete(HssRequest<T> request) throws RestClientException;

    String getBaseUrl();
}
