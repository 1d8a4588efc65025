/*
 * Places an exception type in the common error package whose ten constructors each pass their
 * arguments unchanged to the matching ReportingException constructor. A message, a cause, one
 * PerfectoError or a list of them can be combined in the supported ways. Subclasses such as the
 * HTTP response and authentication exceptions build on these constructors.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingException;

import java.util.List;

/**
 * Unchecked error carrying an HTTP status and a list of PerfectoError; all behaviour (status,
 * errors, message building) comes from ReportingException, this class only forwards the
 * constructors.
 */
public class PerfectoException extends ReportingException {

    public PerfectoException() {
    }

    public PerfectoException(String message) {
        super(message);
    }

    public PerfectoException(String message, Throwable cause) {
        super(message, cause);
    }

    public PerfectoException(Throwable cause) {
        super(cause);
    }

    /**
     * The wildcard list type accepts lists of PerfectoError subclasses without copying them into a
     * new list here.
     */
    public PerfectoException(String message, List<? extends PerfectoError> errors) {
        super(message, errors);
    }

    public PerfectoException(String message, List<? extends PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    /**
     * The single-error forms spare callers from wrapping one error in a list themselves.
     */
    public PerfectoException(String message, PerfectoError error) {
        super(message, error);
    }

    public PerfectoException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public PerfectoException(PerfectoError error) {
        super(error);
    }

    public PerfectoException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    public PerfectoException(List<? extends PerfectoError> errors) {
        super(errors);
    }
}
