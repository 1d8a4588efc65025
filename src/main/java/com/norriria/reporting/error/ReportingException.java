/*
 * Runtime exception for the reporting service. It carries an optional list of PerfectoError
 * objects and a response status, which is 500 Internal Server Error unless a subclass overrides
 * getResponseStatus. getMessage joins the plain message, the status and any errors into one text,
 * and toString shows message, errors and status once an error list is set. Constructors given a
 * single error wrap it in an immutable one-element list, and when no message is passed they use
 * that error's user message.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;

import jakarta.ws.rs.core.Response;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Internal errors for Reporting service
 */
public class ReportingException extends RuntimeException {

    /**
     * Null unless a constructor or setErrors supplies it; a list built from one error cannot be
     * modified.
     */
    private List<? extends PerfectoError> errors;

    public ReportingException() { }

    public ReportingException(String message) {
        super(message);
    }

    public ReportingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportingException(Throwable cause) {
        super(cause);
    }

    public ReportingException(String message, List<? extends PerfectoError> errors) {
        super(message);
        this.errors = errors;
    }

    public ReportingException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, cause);
        this.errors = errors;
    }

    public ReportingException(String message, PerfectoError error) {
        super(message);
        this.errors = Collections.singletonList(error);

    }

    public ReportingException(String message, PerfectoError error, Throwable cause) {
        super(message, cause);
        this.errors = Collections.singletonList(error);

    }

    public ReportingException(PerfectoError error) {
        // error must not be null, because its user message is read before anything else.
        super(error.getUserMessage());
        this.errors = Collections.singletonList(error);
    }

    public ReportingException(PerfectoError error, Throwable cause) {
        super(error.getUserMessage(), cause);
        this.errors = Collections.singletonList(error);
    }

    /**
     * Leaves the message null, so getMessage starts directly with "Status:".
     */
    public ReportingException(List<? extends PerfectoError> errors) {
        this.errors = errors;
    }

    /**
     * Subclasses override this method; getMessage and toString call it, so an override changes
     * their text too.
     */
    public Response.Status getResponseStatus() {
        return Response.Status.INTERNAL_SERVER_ERROR;
    }
    public List<? extends PerfectoError> getErrors() {
        return errors;
    }

    public void setErrors(List<? extends PerfectoError> errors) {
        this.errors = errors;
    }

    @Override
    public String getMessage() {
        // Builds its text from the message, then the status, then any errors; a message of
        // "Failed" gives "Failed. Status: " followed by the status.
        StringBuilder msg = new StringBuilder();
        if (super.getMessage() != null) {
            msg.append(super.getMessage());
        }
        // Only a non-empty message gets a separator. A message that already ends in '.' gets only
        // a space, so "Failed." also becomes "Failed. Status: ...".
        if (msg.length() > 0) {
            if (msg.charAt(msg.length() - 1) != '.') {
                msg.append(".");
            }
            msg.append(" ");
        }
        msg.append("Status: ").append(getResponseStatus());
        // CollectionUtils.isNotEmpty treats null like an empty list, so no ". Errors:" part
        // appears in either case.
        if (CollectionUtils.isNotEmpty(errors)) {
            msg.append(". Errors: ").append(getErrors());
        }
        return msg.toString();
    }

    @Override
    public String toString() {
        // With no error list, falls back to Throwable.toString, which still uses the overridden
        // getMessage.
        if (errors == null) {
            return super.toString();
        }
        // getLocalizedMessage returns getMessage, so the "message" entry already contains the
        // status and errors text, which then appear again as separate entries.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("message", getLocalizedMessage())
            .append("errors", errors)
            .append("response status", getResponseStatus())
            .toString();
    }
}
