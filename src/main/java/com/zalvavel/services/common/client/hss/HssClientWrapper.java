/*
 * Turns raw HSS calls into checked results for two response shapes: parsed XML documents and raw
 * byte arrays. Each send method packs content and media type into HssRequestData and dispatches by
 * HTTP method through IHssClient. HTTP error responses and non-200 or empty results become
 * HssClientDataException. An HSS status is then read, and checkError throws when it is an error;
 * document responses are always parsed from the body, byte responses only when the Content-Type is
 * text/xml.
 */
package com.zalvavel.services.common.client.hss;

import com.zalvavel.services.common.client.hss.request.HssRequest;
import com.zalvavel.services.common.client.hss.request.HssRequestData;
import com.zalvavel.services.common.client.hss.request.HssRequestInfo;
import com.zalvavel.services.common.client.hss.response.HssByteArrayResponse;
import com.zalvavel.services.common.client.hss.response.HssDocumentResponse;
import com.zalvavel.services.common.client.hss.response.HssDocumentResponseParser;
import com.zalvavel.services.common.client.hss.response.HssResponse;
import com.zalvavel.services.common.client.hss.response.HssResponseDescription;
import com.zalvavel.services.common.client.hss.response.HssResponseLevel;
import com.zalvavel.services.common.client.hss.response.HssResponseStatus;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientResponseException;

public class HssClientWrapper implements IHssClientWrapper {

    private static final Logger logger = LoggerFactory.getLogger(HssClientWrapper.class);

    /**
     * All traffic goes through this one client, which the constructor sets.
     */
    private IHssClient hssClient;


    public HssClientWrapper(IHssClient hssClient) {
        this.hssClient = hssClient;
    }

    @Override
    public HssDocumentResponse sendWithDocumentResponse(HssRequestInfo requestInfo, Object content, MediaType mediaType, HttpMethod method) throws HssClientDataException {
        // Asks for the body as a String so it can be logged and handed to the document parser.
        HssRequestData<String> requestData = createHssStringRequestData(content, mediaType);
        HssRequest<String> request = new HssRequest<>(requestInfo, requestData);

        ResponseEntity<String> responseEntity;
        try {
            responseEntity = send(request, method);
        } catch (RestClientResponseException e) {
            // RestClientResponseException covers the responses the client's error handler raised
            // on. The path, status and body go into the message and the cause is kept. Other
            // RestClientException types are not caught and propagate unchanged.
            throw new HssClientDataException("Request " + requestInfo.getPath() + " failed with code " + e.getStatusCode() + " and response " + e.getResponseBodyAsString(), e);
        }
        String response = responseEntity.getBody();
        // Runs before logging and parsing, so the parser never gets a null body or a non-200
        // reply.
        validateResponse(requestInfo, responseEntity, response);
        logger.info("Response: " + response);
        // Parses the body into a document and its HSS status, then sets the request id on the
        // result; the id stays null when the request carried none.
        HssDocumentResponseParser responseParser = new HssDocumentResponseParser(response, requestInfo.getRequestId());
        HssDocumentResponse documentResponse = responseParser.getResponse();
        documentResponse.setRequestId(requestInfo.getRequestId());
        checkError(documentResponse, requestInfo);
        return documentResponse;
    }

    @Override
    public HssByteArrayResponse sendWithByteArrayResponse(HssRequestInfo requestInfo, Object content, MediaType mediaType, HttpMethod method) throws HssClientDataException {
        // Asks for the body as a byte array, so binary content arrives without decoding.
        HssRequestData<byte[]> requestData = createHssByteArrayRequestData(content, mediaType);
        HssRequest<byte[]> request = new HssRequest<>(requestInfo, requestData);

        ResponseEntity<byte[]> responseEntity;
        try {
            responseEntity = send(request, method);
        } catch (RestClientResponseException e) {
            throw new HssClientDataException("Request " + requestInfo.getPath() + " failed with code " + e.getStatusCode() + " and response " + e.getResponseBodyAsString(), e);
        }

        byte[] response = responseEntity.getBody();
        validateResponse(requestInfo, responseEntity, response);
        HssByteArrayResponse hssResponse = new HssByteArrayResponse(response);
        // A byte response is treated as OK unless it is XML, whose status is then read from the
        // document; an error status there throws as it does for a document response.
        updateResponseContainer(hssResponse, responseEntity.getHeaders(), requestInfo.getRequestId());
        checkError(hssResponse, requestInfo);
        return hssResponse;
    }

    /**
     * GET, PUT and DELETE go out as given; every other method is sent as POST.
     */
    private <T> ResponseEntity<T> send(HssRequest<T> request, HttpMethod method) {
        if (method == HttpMethod.GET) {
            return this.hssClient.get(request);
        } else if (method == HttpMethod.PUT) {
            return this.hssClient.put(request);
        } else if (method == HttpMethod.DELETE) {
            return this.hssClient.delete(request);
        }
        return this.hssClient.post(request);
    }

    private HssRequestData<String> createHssStringRequestData(Object content, MediaType mediaType) {
        HssRequestData<String> requestData = new HssRequestData<>();
        requestData.setResponseType(String.class);
        updateRequestData(content, mediaType, requestData);
        return requestData;
    }

    private HssRequestData<byte[]> createHssByteArrayRequestData(Object content, MediaType mediaType) {
        HssRequestData<byte[]> requestData = new HssRequestData<>();
        requestData.setResponseType(byte[].class);
        updateRequestData(content, mediaType, requestData);
        return requestData;
    }

    /**
     * A null content leads HssClient to send a body-less entity, and a null media type leaves
     * Content-Type unset.
     */
    private void updateRequestData(Object content, MediaType mediaType, HssRequestData requestData) {
        requestData.setContent(content);
        requestData.setMediaType(mediaType);
    }

    /**
     * Checks the HSS status carried in the response, not the HTTP one. A null status, or one that
     * is not an error, returns without action.
     */
    private void checkError(HssResponse response, HssRequestInfo requestInfo) throws HssClientDataException {
        HssResponseStatus status = response.getStatus();
        if (status != null && status.isErrorStatus()) {
            String target = requestInfo.getTarget();
            HssResponseDescription description = status.getMostSevereDescription();
            // The most severe description supplies both the reason text and the code. Without one,
            // the reason is empty and the code is 0.
            String reason = description == null ? StringUtils.EMPTY : description.getText();
            String command = requestInfo.getPath();
            String basicMsg = command + " command failed";
            // Two messages come from the same parts: the logged one names the target and the
            // thrown one leaves it out. For path /status, target node and reason busy, the log
            // reads "/status command failed. node replied with error. Reason: busy" and the
            // exception "/status command failed. Reason: busy".
            String msg = generateErrorMessage(basicMsg + ".", reason, true, target);
            logger.error(msg);
            if (response instanceof HssDocumentResponse) {
                HssDocumentResponse documentResponse = (HssDocumentResponse) response;
                // Only document responses have an XML tree to log; a failing byte response logs
                // just the error message.
                String content = documentResponse.getDocument().asXML();
                logger.info("Response for command: " + command + " for " + target + ":\n" + content);
            }
            msg = generateErrorMessage(basicMsg + ".", reason, false, target);
            int code = 0;
            if (description != null) {
                code = description.getCode();
            }
            // The description's code travels with the exception, so callers can tell errors apart
            // without parsing the message.
            throw new HssClientDataException(msg, code);
        }
    }

    /**
     * Starts from errorMsg, adds the target sentence only when detailed is set, and adds the
     * reason only when it is non-empty.
     */
    private String generateErrorMessage(String errorMsg, String reason, boolean detailed, String target) {
        StringBuilder builder = new StringBuilder(512);
        builder.append(errorMsg);
        if (detailed) {
            builder.append(" ").append(target).append(" replied with error.");
        }
        if (StringUtils.isNotEmpty(reason)) {
            builder.append(" Reason: ").append(reason);
        }
        return builder.toString();
    }

    private void validateResponse(HssRequestInfo requestInfo, ResponseEntity responseEntity, Object response) throws HssClientDataException {
        HttpStatusCode statusCode = responseEntity.getStatusCode();
        // Only 200 OK passes; another success code such as 201 or 204 is treated as a failure too.
        if (statusCode != HttpStatus.OK) {
            throw new HssClientDataException("Request " + requestInfo.getPath() + " failed with code " + statusCode + " and response " + response);
        }
        // A 200 reply with no body is rejected as well, since both callers go on to read the body.
        if (response == null) {
            throw new HssClientDataException("No content in response for request " + requestInfo.getPath());
        }
    }

    private void updateResponseContainer(HssByteArrayResponse hssResponse, HttpHeaders headers, Integer requestId) throws HssClientDataException {
        // Starts every byte response at OK, so a reply that is not XML never fails checkError.
        HssResponseStatus status = new HssResponseStatus();
        status.setLevel(HssResponseLevel.OK);
        hssResponse.setStatus(status);
        hssResponse.setHeaders(headers);
        hssResponse.setRequestId(requestId);
        MediaType contentType = headers.getContentType();
        if (isXmlContent(contentType)) {
            byte[] content = hssResponse.getContent();

            // The parser reads the byte body along with the request id. If the parsed response
            // carries no status, the status becomes null and checkError lets the response through.
            HssDocumentResponseParser responseParser = new HssDocumentResponseParser(content, requestId);

            status = responseParser.getResponse().getStatus();
            hssResponse.setStatus(status);

            // Decoded as UTF-8 for logging only, whatever charset the header names.
            String response = new String(content, StandardCharsets.UTF_8);
            logger.info("Response: " + response);
        }
    }

    /**
     * Compares type and subtype only, so text/xml with a charset parameter matches, while
     * application/xml does not.
     */
    public boolean isXmlContent(MediaType contentType) {
        return (contentType != null && MediaType.TEXT_XML.equalsTypeAndSubtype(contentType));
    }

}
