/*
 * Extends ReportingTooManyRequestsException without adding state. It can be given nothing, a
 * message, or a message with one PerfectoError, and each is passed straight to the parent.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingTooManyRequestsException;

public class PerfectoTooManyRequestsException extends ReportingTooManyRequestsException {

    public PerfectoTooManyRequestsException() {
        super();
    }

    public PerfectoTooManyRequestsException(String message) {
        super(message);
    }

    public PerfectoTooManyRequestsException(String message, PerfectoError error) {
        super(message, error);
    }

}
