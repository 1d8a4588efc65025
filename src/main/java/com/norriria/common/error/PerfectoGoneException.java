/*
 * Extends ReportingGoneException without adding state. Its four constructors take no arguments, a
 * message, a cause, or both, and forward them unchanged.
 */
package com.norriria.common.error;

import com.norriria.reporting.error.ReportingGoneException;

public class PerfectoGoneException  extends ReportingGoneException {

    public PerfectoGoneException() {
        super();
    }

    public PerfectoGoneException(String message) {
        super(message);
    }

    public PerfectoGoneException(Throwable cause) {
        super(cause);
    }

    public PerfectoGoneException(String message, Throwable cause) {
        super(message, cause);
    }

}
