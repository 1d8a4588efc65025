package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;

import jakarta.ws.rs.core.Response;

/**
 * Extends ReportingException rather than PerfectoException and reports 429 Too Many Requests, so
 * its getMessage text includes that status and any error given.
 */
public class ReportingTooManyRequestsException extends ReportingException {

    public ReportingTooManyRequestsException() {
    }

    public ReportingTooManyRequestsException(String message) {
        super(message);
    }

    public ReportingTooManyRequestsException(String message, PerfectoError error) {
        super(message, error);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.TOO_MANY_REQUESTS;
    }
}
