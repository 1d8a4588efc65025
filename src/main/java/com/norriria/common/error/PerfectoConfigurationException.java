/*
 * A PerfectoException subtype with no state of its own; every constructor forwards the same
 * arguments to the parent. No constructor takes a lone PerfectoError or a lone list of them, so a
 * PerfectoError or a list must be given together with a message or a cause.
 */
package com.norriria.common.error;

import java.util.List;

public class PerfectoConfigurationException extends PerfectoException {
    public PerfectoConfigurationException() {
    }

    public PerfectoConfigurationException(String message) {
        super(message);
    }

    public PerfectoConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public PerfectoConfigurationException(Throwable cause) {
        super(cause);
    }

    public PerfectoConfigurationException(String message, List<PerfectoError> errors) {
        super(message, errors);
    }

    public PerfectoConfigurationException(String message, List<PerfectoError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public PerfectoConfigurationException(String message, PerfectoError error) {
        super(message, error);
    }

    public PerfectoConfigurationException(String message, PerfectoError error, Throwable cause) {
        super(message, error, cause);
    }

    public PerfectoConfigurationException(PerfectoError error, Throwable cause) {
        super(error, cause);
    }
}
