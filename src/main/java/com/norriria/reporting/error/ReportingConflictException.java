/*
 * Signals a conflict with 409 Conflict as its status. It extends PerfectoBadRequestException, so a
 * catch block for that type also catches this exception even though it reports 409 rather than
 * 400. Every constructor forwards its arguments unchanged to the matching superclass constructor.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoBadRequestException;
import com.norriria.common.error.PerfectoError;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class ReportingConflictException extends PerfectoBadRequestException {

    public ReportingConflictException() {
    }

    public ReportingConflictException(String message) {
        super(message);
    }

    public ReportingConflictException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingConflictException(Throwable cause) {
        super(cause);
    }

    public ReportingConflictException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public ReportingConflictException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingConflictException(String message, PerfectoError error) {
        super(message, error);
    }

    public ReportingConflictException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingConflictException(PerfectoError error) {
        super(error);
    }
    public ReportingConflictException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.CONFLICT;
    }
}
