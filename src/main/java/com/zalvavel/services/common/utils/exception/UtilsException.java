package com.zalvavel.services.common.utils.exception;

/**
 * A failure in one of the utility helpers (JSON, zip).
 */
public class UtilsException extends Exception {

    public UtilsException(String message) {
        super(message);
    }

    /**
     * Keeps the library exception as the cause.
     */
    public UtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
