/*
 * Exception whose getResponseStatus reports HTTP 410 Gone. Its four constructors hand the message
 * and cause straight to PerfectoException.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

/**
 * Reporting error answered with HTTP 410 Gone.
 */
public class ReportingGoneException extends PerfectoException {

    public ReportingGoneException() {
    }

    public ReportingGoneException(String message) {
        super(message);
    }

    public ReportingGoneException(Throwable cause) {
        super(cause);
    }

    public ReportingGoneException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Code that turns this exception into a response reads 410 from here.
     */
    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.GONE;
    }
}
