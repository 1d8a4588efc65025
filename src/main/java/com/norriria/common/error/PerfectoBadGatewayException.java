/*
 * Extends ReportingBadGatewayException without adding state; every constructor passes its
 * arguments unchanged to the matching parent constructor. It can be built from a message, a cause,
 * one PerfectoError or a list of them, in the combinations shown, so structured errors can travel
 * with a message or in place of one.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingBadGatewayException;

import java.util.List;

public class PerfectoBadGatewayException extends ReportingBadGatewayException {
    public PerfectoBadGatewayException() {
    }

    public PerfectoBadGatewayException(String message) {
        super(message);
    }

    public PerfectoBadGatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    public PerfectoBadGatewayException(Throwable cause) {
        super(cause);
    }

    /**
     * Takes List<PerfectoError> exactly, so unlike the bad-request subclass, a List of a
     * PerfectoError subtype does not fit here.
     */
    public PerfectoBadGatewayException(String message, List<PerfectoError> errors) {
        super(message, errors);
    }

    public PerfectoBadGatewayException(String message, List<PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public PerfectoBadGatewayException(String message, PerfectoError error) {
        super(message, error);
    }

    public PerfectoBadGatewayException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public PerfectoBadGatewayException(PerfectoError error) {
        super(error);
    }

    public PerfectoBadGatewayException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }

    public PerfectoBadGatewayException(List<PerfectoError> errors) {
        super(errors);
    }
}
