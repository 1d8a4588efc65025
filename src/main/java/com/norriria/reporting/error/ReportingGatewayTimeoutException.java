/*
 * Signals a timed-out upstream call as a PerfectoException whose getResponseStatus reports 504
 * Gateway Timeout. Every constructor forwards its message, cause, single error or wildcard error
 * list unchanged to the matching PerfectoException constructor, including a constructor that takes
 * only an error list. The class keeps no state of its own.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class ReportingGatewayTimeoutException extends PerfectoException {

    public ReportingGatewayTimeoutException() {
    }

    public ReportingGatewayTimeoutException(String message) {
        super(message);
    }

    public ReportingGatewayTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingGatewayTimeoutException(Throwable cause) {
        super(cause);
    }

    public ReportingGatewayTimeoutException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public ReportingGatewayTimeoutException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingGatewayTimeoutException(String message, PerfectoError error) {
        super(message, error);
    }

    public ReportingGatewayTimeoutException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingGatewayTimeoutException(PerfectoError error) {
        super(error);
    }

    public ReportingGatewayTimeoutException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    public ReportingGatewayTimeoutException(List<? extends PerfectoError> errors) {
        super(errors);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.GATEWAY_TIMEOUT;
    }
}
