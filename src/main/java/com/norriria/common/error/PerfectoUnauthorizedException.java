/*
 * Extends ReportingUnauthorizedException without adding state. It can be built empty, from a cause
 * or from a message, but no constructor takes a message and a cause together.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingUnauthorizedException;

public class PerfectoUnauthorizedException extends ReportingUnauthorizedException {
    public PerfectoUnauthorizedException() {
        super();
    }

    public PerfectoUnauthorizedException(Throwable cause) {
        super(cause);
    }

    public PerfectoUnauthorizedException(String message) {
        super(message);
    }
}
