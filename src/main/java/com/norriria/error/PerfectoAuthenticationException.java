package com.norriria.error;

import com.norriria.common.error.PerfectoException;

/**
 * Failure to obtain or parse a token; unchecked, reported with the status of PerfectoException.
 */
public class PerfectoAuthenticationException extends PerfectoException {

    /**
     * The only constructor, so every instance carries its underlying cause.
     */
    public PerfectoAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
