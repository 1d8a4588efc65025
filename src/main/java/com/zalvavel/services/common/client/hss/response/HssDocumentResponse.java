/*
 * Wraps a parsed dom4j Document. HssDocumentResponseParser builds it and then sets the status and
 * request id read from that document.
 */
package com.zalvavel.services.common.client.hss.response;

import org.dom4j.Document;

/**
 * An HSS reply read as an XML document.
 */
public class HssDocumentResponse extends HssResponse {

    private final Document document;

    public HssDocumentResponse(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * The document is left out to keep the output short.
     */
    @Override
    public String toString() {
        return "HssDocumentResponse{" +
                "status=" + getStatus() +
                ", requestId=" + getRequestId() +
                '}';
    }
}
