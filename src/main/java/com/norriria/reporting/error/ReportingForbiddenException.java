/*
 * Signals a refused request as a PerfectoException whose getResponseStatus reports 403 Forbidden.
 * Every constructor forwards its message, cause, single error or wildcard error list unchanged to
 * the matching PerfectoException constructor. None of its constructors takes only an error list.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class ReportingForbiddenException extends PerfectoException {

    public ReportingForbiddenException() {
    }

    public ReportingForbiddenException(String message) {
        super(message);
    }

    public ReportingForbiddenException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingForbiddenException(Throwable cause) {
        super(cause);
    }

    public ReportingForbiddenException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public ReportingForbiddenException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingForbiddenException(String message, PerfectoError error) {
        super(message, error);
    }

    public ReportingForbiddenException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingForbiddenException(PerfectoError error) {
        super(error);
    }
    public ReportingForbiddenException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.FORBIDDEN;
    }
}
