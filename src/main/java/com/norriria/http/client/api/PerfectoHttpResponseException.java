package com.norriria.http.client.api;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.List;

/**
 * Thrown by PerfectoHttpClient for a response status outside 2xx. getResponseStatus gives that
 * status; a code JAX-RS has no constant for maps to 400 (4xx) or 500 (other), and the message
 * always carries the exact code.
 */
public class PerfectoHttpResponseException extends PerfectoException {
    /**
     * Holds the response's own status in place of whatever ReportingException would report.
     */
    private final Response.Status responseStatus;

    public PerfectoHttpResponseException(int statusCode, String message, List<? extends PerfectoError> errors) {
        super(message, errors);
        this.responseStatus = toStatus(statusCode);
    }

    private static Response.Status toStatus(int statusCode) {
        // fromStatusCode gives null for codes without a constant. For example, 499 becomes
        // BAD_REQUEST and 399 becomes INTERNAL_SERVER_ERROR.
        Response.Status status = Response.Status.fromStatusCode(statusCode);
        if (status != null) {
            return status;
        }
        return Response.Status.Family.familyOf(statusCode) == Response.Status.Family.CLIENT_ERROR
                ? Response.Status.BAD_REQUEST : Response.Status.INTERNAL_SERVER_ERROR;
    }

    @Override
    public Response.Status getResponseStatus() {
        return responseStatus;
    }
}
