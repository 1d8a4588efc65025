/*
 * Subclass of ReportingBadRequestException whose constructors forward message, cause and
 * PerfectoError arguments unchanged to the parent. It also overrides getResponseStatus to report
 * BAD_REQUEST.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingBadRequestException;

import jakarta.ws.rs.core.Response;

import java.util.List;

public class PerfectoBadRequestException  extends ReportingBadRequestException {

    public PerfectoBadRequestException() {
        super();
    }

    public PerfectoBadRequestException(String message) {
        super(message);
    }

    public PerfectoBadRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public PerfectoBadRequestException(Throwable cause) {
        super(cause);
    }

    /**
     * The "? extends PerfectoError" bound lets a List of any PerfectoError subtype be passed as it
     * is, without copying it into a List<PerfectoError>.
     */
    public PerfectoBadRequestException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public PerfectoBadRequestException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public PerfectoBadRequestException(String message, PerfectoError error) {
        super(message, error);
    }

    public PerfectoBadRequestException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public PerfectoBadRequestException(PerfectoError error) {
        super(error);
    }

    public PerfectoBadRequestException(List<? extends PerfectoError> errors) {
        super(errors);
    }

    public PerfectoBadRequestException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    /**
     * Callers of getResponseStatus get Response.Status.BAD_REQUEST, which is HTTP 400, whatever
     * the parent would return.
     */
    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.BAD_REQUEST;
    }

}
