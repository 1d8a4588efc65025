package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

/**
 * Signals a missing resource as a PerfectoException whose getResponseStatus reports 404 Not Found.
 * Every constructor forwards its message, cause, single error or wildcard error list unchanged to
 * the matching PerfectoException constructor. None of its constructors takes only an error list.
 */
public class ReportingNotFoundException extends PerfectoException {

    public ReportingNotFoundException() {
    }

    public ReportingNotFoundException(String message) {
        super(message);
    }

    public ReportingNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingNotFoundException(Throwable cause) {
        super(cause);
    }

    public ReportingNotFoundException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public ReportingNotFoundException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingNotFoundException(String message, PerfectoError error) {
        super(message, error);
    }

    public ReportingNotFoundException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingNotFoundException(PerfectoError error) {
        super(error);
    }

    public ReportingNotFoundException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.NOT_FOUND;
    }
}
