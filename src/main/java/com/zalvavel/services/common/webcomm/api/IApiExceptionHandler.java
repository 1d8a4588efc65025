/*
 * Covers error handling in both directions. constructExceptionInfo builds the ExceptionInfo error
 * body from a throwable. handleException maps the reply of a failed REST call to an exception of a
 * caller-chosen ReasonBusinessLogicException subclass that carries errorMessage.
 */
package com.zalvavel.services.common.webcomm.api;

import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;
import com.zalvavel.services.common.webcomm.exception.ExceptionInfo;

import org.springframework.web.client.RestClientResponseException;

/**
 * Turns throwables into error bodies and failed REST replies back into typed exceptions.
 */
public interface IApiExceptionHandler {

    ExceptionInfo constructExceptionInfo(Throwable throwable);

    <E extends ReasonBusinessLogicException> E handleException(RestClientResponseException restClientResponseException,
                                                               Class<E> resultExceptionClass,
                                                               String errorMessage);
}
