package com.zalvavel.services.common.shared.exception;

/**
 * A business failure that keeps, apart from its cause chain, the reason to show the user.
 */
public class ReasonBusinessLogicException extends Exception {

    /**
     * Kept apart from getCause and can differ from it; null with the message-only constructor.
     */
    private final Throwable reason;

    public ReasonBusinessLogicException(String message) {
        super(message);
        this.reason = null;
    }

    public ReasonBusinessLogicException(String message, Throwable cause, Throwable reason) {
        super(message, cause);
        this.reason = reason;
    }

    /**
     * Null when the exception was built without one.
     */
    public Throwable getReason() {
        return reason;
    }
}
