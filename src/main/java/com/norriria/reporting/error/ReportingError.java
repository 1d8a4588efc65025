package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;

/**
 * Reporting error built from one message, used both as the user message and as the detail.
 */
public class ReportingError extends PerfectoError {

    public ReportingError(String msg) {
        // Passes msg twice, so both PerfectoError arguments carry the same text.
        super(msg, msg);
    }
}
