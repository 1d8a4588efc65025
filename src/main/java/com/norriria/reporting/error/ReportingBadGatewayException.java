/*
 * Signals a bad gateway failure as a PerfectoException whose getResponseStatus reports 502 Bad
 * Gateway. Each constructor passes its message, cause, single error or error list straight to the
 * matching PerfectoException constructor, and the class keeps no state of its own. Its list
 * constructors take List<PerfectoError> exactly rather than a wildcard, so a list declared with a
 * PerfectoError subtype does not fit without conversion.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class ReportingBadGatewayException extends PerfectoException {
    public ReportingBadGatewayException() {
    }

    public ReportingBadGatewayException(String message) {
        super(message);
    }

    public ReportingBadGatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingBadGatewayException(Throwable cause) {
        super(cause);
    }

    public ReportingBadGatewayException(String message, List<PerfectoError> errors) {
        super(message, errors);
    }

    public ReportingBadGatewayException(String message, List<PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingBadGatewayException(String message, PerfectoError error) {
        super(message, error);
    }

    public ReportingBadGatewayException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingBadGatewayException(PerfectoError error) {
        super(error);
    }

    public ReportingBadGatewayException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    public ReportingBadGatewayException(List<PerfectoError> errors) {
        super(errors);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.BAD_GATEWAY;
    }
}
