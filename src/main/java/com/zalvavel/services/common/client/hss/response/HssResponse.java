package com.zalvavel.services.common.client.hss.response;

/**
 * Base of HSS replies: the reply status and the id of the request it answers (null when the
 * request had none).
 */
public abstract class HssResponse {

    /**
     * Null until set; HssDocumentResponseParser sets it in its constructor.
     */
    private HssResponseStatus status;
    private Integer requestId;

    public HssResponseStatus getStatus() {
        return status;
    }

    public void setStatus(HssResponseStatus status) {
        this.status = status;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }
}
