package com.norriria.common.error;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One error as reported to a client: a message meant for the user plus a technical detail. Sent
 * as JSON, so the field names are part of the wire format.
 */
public class PerfectoError {
    /**
     * readErrors in PerfectoHttpClientImpl rejects a whole error array if any element has a null
     * userMessage.
     */
    private String userMessage;
    private String detail;

    public PerfectoError(String userMessage, String detail) {
        this.userMessage = userMessage;
        this.detail = detail;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // With SHORT_PREFIX_STYLE, a missing detail prints as, e.g.,
        // "PerfectoError[userMessage=Denied,detail=<null>]".
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("userMessage", userMessage)
                .append("detail", detail)
                .toString();
    }
}
