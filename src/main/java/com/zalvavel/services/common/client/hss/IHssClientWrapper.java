/*
 * Both methods take the routing info, body, media type and HTTP method as separate arguments. They
 * differ only in how the reply is kept: one parses it as an XML document, the other keeps raw
 * bytes with headers.
 */
package com.zalvavel.services.common.client.hss;

import com.zalvavel.services.common.client.hss.request.HssRequestInfo;
import com.zalvavel.services.common.client.hss.response.HssByteArrayResponse;
import com.zalvavel.services.common.client.hss.response.HssDocumentResponse;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Sends HSS requests and checks their replies.
 */
public interface IHssClientWrapper {

    HssDocumentResponse sendWithDocumentResponse(HssRequestInfo requestInfo, Object content, MediaType mediaType, HttpMethod method) throws HssClientDataException;

    HssByteArrayResponse sendWithByteArrayResponse(HssRequestInfo requestInfo, Object content, MediaType mediaType, HttpMethod method) throws HssClientDataException;
}
