package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

/**
 * Reports 503 Service Unavailable. It offers only a plain message or a message paired with one
 * error, and both are passed straight to PerfectoException.
 */
public class ReportingServiceUnavailableException extends PerfectoException {

    public ReportingServiceUnavailableException() {
    }

    public ReportingServiceUnavailableException(String message) {
        super(message);
    }

    public ReportingServiceUnavailableException(String message, PerfectoError error) {
        super(message, error);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.SERVICE_UNAVAILABLE;
    }
}
