package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.util.Collections;

/**
 * Reports 204 No Content. The message constructor also stores the message as a single
 * ReportingError, so the error list repeats the same text.
 */
public class ReportingNoContentException extends PerfectoException {
    public ReportingNoContentException() {
    }

    public ReportingNoContentException(String msg) {
        super(msg);
        // Replaces whatever error list the superclass constructor set with one immutable entry.
        setErrors(Collections.singletonList(new ReportingError(msg)));
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.NO_CONTENT;
    }
}
