/*
 * Signals a rejected request as a PerfectoException whose getResponseStatus reports 400 Bad
 * Request. Every constructor forwards its arguments unchanged to the matching PerfectoException
 * constructor. The list constructors take List<? extends PerfectoError>, so a list of any
 * PerfectoError subtype can be passed directly.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class ReportingBadRequestException extends PerfectoException {

    public ReportingBadRequestException() {
    }

    public ReportingBadRequestException(String message) {
        super(message);
    }

    public ReportingBadRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingBadRequestException(Throwable cause) {
        super(cause);
    }

    public ReportingBadRequestException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }
    public ReportingBadRequestException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public ReportingBadRequestException(String message, PerfectoError error) {
        super(message, error);

    }

    public ReportingBadRequestException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public ReportingBadRequestException(PerfectoError error) {
        super(error);
    }

    public ReportingBadRequestException(List<? extends PerfectoError> errors) {
        super(errors);
    }

    public ReportingBadRequestException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.BAD_REQUEST;
    }
}
