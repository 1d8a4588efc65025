package com.norriria.reporting.error;

import jakarta.ws.rs.core.Response;

/**
 * A ReportingException reporting 401 Unauthorized. Its constructors take only a message or a
 * cause, so it has no error list unless setErrors is called.
 */
public class ReportingUnauthorizedException extends ReportingException {
    public ReportingUnauthorizedException() {
    }

    public ReportingUnauthorizedException(Throwable cause) {
        super(cause);
    }

    public ReportingUnauthorizedException(String message) {
        super(message);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.UNAUTHORIZED;
    }
}
