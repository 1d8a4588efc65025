package com.zalvavel.services.common.webcomm.api;

import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;

/**
 * A failed call to a remote API service.
 */
public class ApiServiceException extends ReasonBusinessLogicException {

    /**
     * Leaves the cause unset, so it can still be attached later with initCause.
     */
    public ApiServiceException(String message) {
        super(message);
    }

    /**
     * The reason is what the user is shown; the cause can be a different, lower-level failure.
     */
    public ApiServiceException(String message, Throwable cause, Throwable reason) {
        super(message, cause, reason);
    }
}
