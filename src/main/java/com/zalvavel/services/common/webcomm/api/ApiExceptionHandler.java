/*
 * Converts in both directions between exceptions and ExceptionInfo. constructExceptionInfo builds
 * a user message and a detailed message from a throwable. handleException turns a failed REST
 * response into an instance of a caller-chosen ReasonBusinessLogicException subtype. It first
 * parses the body as ExceptionInfo, then as UnHandledExceptionInfo, and finally falls back to
 * using no body details. Every path creates the result reflectively through a (String, Throwable,
 * Throwable) constructor. Parsed details become two ApiServiceExceptions: one is passed as the
 * reason, and the other is attached as the innermost cause of the REST exception.
 */
package com.zalvavel.services.common.webcomm.api;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.norriria.common.error.BusinessManagementException;
import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;
import com.norriria.common.error.ExceptionUtils;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.actuator.monitoring.ApiInternalServerErrorCounterMetric;
import com.zalvavel.services.common.webcomm.exception.ExceptionInfo;
import com.zalvavel.services.common.webcomm.exception.UnHandledExceptionInfo;

import java.lang.reflect.Constructor;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientResponseException;

public class ApiExceptionHandler implements IApiExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger(ApiExceptionHandler.class);
    /**
     * The shared instance is created with new, outside any container, so setMonitoringService is
     * the only way it gets a monitoring service.
     */
    private final static IApiExceptionHandler instance = new ApiExceptionHandler ();

    @Autowired
    private IMonitoringService monitoringService;

    public static IApiExceptionHandler getInstance() {
        return instance;
    }

    public ApiExceptionHandler() {}

    @Override
    public ExceptionInfo constructExceptionInfo(final Throwable throwable) {
        // Get details message
        final String detailedMessage = ExceptionUtils.buildThrowableStackMessage(throwable);

        final ExceptionInfo exceptionInfo;
        // A reason's message takes priority. For example, a reason with message "Not found" gives
        // userMessage "Not found", and without a reason the exception's own message is used. Every
        // other throwable uses its getMessage, which may be null.
        if (throwable instanceof ReasonBusinessLogicException) {
            final ReasonBusinessLogicException exception =(ReasonBusinessLogicException)throwable;

            // Get user message
            final String userMessage;
            final Throwable reason = exception.getReason();
            if (reason != null) {
                userMessage = reason.getMessage();
            }
            else {
                userMessage = throwable.getMessage();
            }

            exceptionInfo = new ExceptionInfo(userMessage, detailedMessage);
        }
        else {
            exceptionInfo = new ExceptionInfo(throwable.getMessage(), detailedMessage);
        }

        return exceptionInfo;
    }

    @Override
    public <E extends ReasonBusinessLogicException> E handleException(final RestClientResponseException restClientResponseException,
                                                                      final Class<E> resultExceptionClass,
                                                                      final String errorMessage) {
        final String body = restClientResponseException.getResponseBodyAsString();
        E exceptionInstance;

        // A null or empty body skips parsing and goes straight to the instance without body
        // details.
        if (body != null && body.length() > 0) {
            if (logger.isTraceEnabled()) {
                logger.trace("Creating enhanced exception instance");
            }

            // Try to create attached exception as first step, and if failed - create regular exception
            try {
                if (logger.isTraceEnabled()) {
                    logger.trace("Un-marshalling the response body into exception info");
                }

                // Un-marshall response body into exception info
                final ExceptionInfo exceptionInfo = JsonUtils.unMarshall(body, ExceptionInfo.class);
                // A BusinessManagementException from instance creation is not caught here. Only
                // parse failures lead to the next attempt.
                exceptionInstance = createExceptionInstance(restClientResponseException, resultExceptionClass, errorMessage, exceptionInfo);
            }
            catch (final UtilsException e) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Failed to un-marshall the exception response body into exception info - Un-marshalling the response body into un-handled exception info", e);
                }

                // Un-marshall response body into un-handled exception info
                try {
                    final UnHandledExceptionInfo unHandledExceptionInfo = JsonUtils.unMarshall(body, UnHandledExceptionInfo.class);
                    // Metrics are submitted only when the body parses as UnHandledExceptionInfo,
                    // and this happens before the instance is created, so the count holds even if
                    // creation then fails.
                    monitorExceptionDetails(unHandledExceptionInfo);
                    exceptionInstance = createExceptionInstance(restClientResponseException, resultExceptionClass, errorMessage, unHandledExceptionInfo);
                }
                catch (final UtilsException e1) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Failed to un-marshall the exception response body into un-handled exception info - Creating simplified exception instance", e1);
                    }

                    // Failed to create enhanced exception instance, create the exception instance and don't attach the exception details
                    exceptionInstance = createExceptionInstance(restClientResponseException, resultExceptionClass, errorMessage);
                }
            }
        }
        else {
            if (logger.isTraceEnabled()) {
                logger.trace("Exception response body is null or empty - Creating simplified exception instance");
            }
            exceptionInstance = createExceptionInstance(restClientResponseException, resultExceptionClass, errorMessage);
        }

        return exceptionInstance;
    }

    private void monitorExceptionDetails(final UnHandledExceptionInfo unHandledExceptionInfo) {
        // Only statuses of 500 and above are counted. The metric carries the text after the last
        // dot, e.g. "java.lang.IllegalStateException" gives "IllegalStateException", and a name
        // without a dot is kept whole; a body without one counts as "Unknown". Without a monitoring
        // service (the static instance unless set) nothing is counted.
        if (unHandledExceptionInfo.getStatus() >= 500 && monitoringService != null) {
            String exception = Objects.toString(unHandledExceptionInfo.getException(), "Unknown");
            exception = exception.substring(exception.lastIndexOf(".") + 1);
            monitoringService.submitCounterIncrementMetric(new ApiInternalServerErrorCounterMetric(exception));
        }
    }

    /**
     * E must have a public (String, Throwable, Throwable) constructor. The REST exception is
     * passed as both throwables. Any failure, such as a missing constructor or one that throws, is
     * wrapped in BusinessManagementException.
     */
    private <E extends ReasonBusinessLogicException> E createExceptionInstance(final RestClientResponseException restClientResponseException,
                                                                               final Class<E> resultExceptionClass,
                                                                               final String errorMessage) {
        if (logger.isTraceEnabled()) {
            logger.trace("Creating exception instance of type " + resultExceptionClass);
        }

        try {
            final Constructor<E> constructor = resultExceptionClass.getConstructor(String.class, Throwable.class, Throwable.class);
            return constructor.newInstance(errorMessage, restClientResponseException, restClientResponseException);
        }
        catch (final Exception e) {
            throw new BusinessManagementException("Error creating exception instance", e);
        }
    }

    private <E extends ReasonBusinessLogicException> E createExceptionInstance(RestClientResponseException restClientResponseException,
                                                                                      final Class<E> resultExceptionClass,
                                                                                      final String errorMessage,
                                                                                      final ExceptionInfo exceptionInfo) {
        if (logger.isTraceEnabled()) {
            logger.trace("Creating exception instance of type " + resultExceptionClass);
        }

        try {
            // Create exceptions
            final ApiServiceException reasonApiServiceException = new ApiServiceException(exceptionInfo.getUserMessage());
            ApiServiceException causeApiServiceException = new ApiServiceException(exceptionInfo.getDetailedMessage());

            // Reset the cause of the original exception
            restClientResponseException = attachCauseToException(restClientResponseException, causeApiServiceException);

            final Constructor<E> constructor = resultExceptionClass.getConstructor(String.class, Throwable.class, Throwable.class);
            return constructor.newInstance(errorMessage, restClientResponseException, reasonApiServiceException);
        }
        catch (final Exception e) {
            throw new BusinessManagementException("Error creating exception instance", e);
        }
    }

    private <E extends ReasonBusinessLogicException> E createExceptionInstance(RestClientResponseException restClientResponseException,
                                                                               final Class<E> resultExceptionClass,
                                                                               final String errorMessage,
                                                                               final UnHandledExceptionInfo unHandledExceptionInfo) {
        if (logger.isTraceEnabled()) {
            logger.trace("Creating exception instance of type " + resultExceptionClass);
        }

        try {
            // Create exceptions
            final String message = unHandledExceptionInfo.getMessage();
            final ApiServiceException reasonApiServiceException = new ApiServiceException(message);
            // The cause text joins the two fields. For example, exception "java.io.IOException"
            // and message "disk full" give "java.io.IOException - disk full", and a null field
            // shows as "null".
            ApiServiceException causeApiServiceException = new ApiServiceException(unHandledExceptionInfo.getException() + " - " + message);

            // Reset the cause of the original exception
            restClientResponseException = attachCauseToException(restClientResponseException, causeApiServiceException);

            final Constructor<E> constructor = resultExceptionClass.getConstructor(String.class, Throwable.class, Throwable.class);
            return constructor.newInstance(errorMessage, restClientResponseException, reasonApiServiceException);
        }
        catch (final Exception e) {
            throw new BusinessManagementException("Error creating exception instance", e);
        }
    }

    <E extends Exception> E attachCauseToException(final E rootException, final Exception causeException) {
        // Attach the cause to the innermost exception of the chain
        Throwable throwable = rootException;

        // This follows getCause until it returns null. For example, a REST exception caused by an
        // IOException gets the new cause attached to the IOException.
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }

        // If the innermost throwable's cause was already set, even to null through a constructor,
        // initCause throws IllegalStateException. The callers' catch blocks turn that into
        // BusinessManagementException.
        throwable.initCause(causeException);

        return rootException;
    }

    /**
     * This is the way to give the shared instance a monitoring service, and it also replaces one
     * that was injected.
     */
    public void setMonitoringService(final IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

}
