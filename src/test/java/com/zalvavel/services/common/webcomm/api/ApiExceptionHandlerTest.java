/*
 * Tests how ApiExceptionHandler turns a RestClientResponseException into a typed exception, given
 * the class to build and a message. A body with userMessage and detailedMessage, or an error body
 * with message and exception fields, supplies the reason, and a detailed text is set as the
 * response exception's cause; any other body makes the response exception itself the reason. The
 * 500 and 503 replies increment a counter named after the exception's simple class name, or
 * Unknown when the body names none, while the 409 reply does not.
 */
package com.zalvavel.services.common.webcomm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norriria.common.error.BusinessManagementException;
import com.zalvavel.services.common.actuator.monitoring.impl.SpringBootActuatorMonitoringService;
import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpStatusCode;
import org.springframework.web.client.RestClientResponseException;

class ApiExceptionHandlerTest {

    /**
     * Counter name built from the prefix and the simple class name taken from the body's exception
     * field.
     */
    private static final String COUNTER = "api.internal.server.error.IllegalStateException";

    /**
     * Exception type whose only constructor takes a message, used to make building the result
     * fail.
     */
    public static class NoReasonConstructorException extends ReasonBusinessLogicException {
        public NoReasonConstructorException(String message) {
            super(message);
        }
    }

    /**
     * Builds a failed reply with the given status and a UTF-8 body; the status text is empty and
     * the headers are null.
     */
    private static RestClientResponseException failure(int status, String body) {
        return new RestClientResponseException("HTTP " + status, HttpStatusCode.valueOf(status), "", null, body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /**
     * Builds a body shaped like Spring Boot's default error reply, leaving out the exception field
     * when exception is null.
     */
    private static String unhandled(int status, String exception) {
        return "{\"timestamp\":\"2024-01-01T00:00:00Z\",\"status\":" + status + ",\"error\":\"Error\","
                + (exception == null ? "" : "\"exception\":\"" + exception + "\",") + "\"message\":\"db down\",\"path\":\"/x\",\"trace\":\"t\"}";
    }

    @Test
    void bodiesBecomeTheTypedExceptionAndServerErrorsAreCounted() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SimpleMeterRegistry.class,
                SpringBootActuatorMonitoringService.class, ApiExceptionHandler.class)) {
            IApiExceptionHandler handler = context.getBean(IApiExceptionHandler.class);
            MeterRegistry registry = context.getBean(MeterRegistry.class);

            RestClientResponseException notFound = failure(404, "{\"userMessage\":\"Device not found\",\"detailedMessage\":\"a.NotFound - Device not found\"}");
            ApiServiceException fromInfo = handler.handleException(notFound, ApiServiceException.class, "Failed to start");
            assertEquals("Failed to start", fromInfo.getMessage());
            assertEquals("Device not found", fromInfo.getReason().getMessage());
            // The original response exception is kept as the cause of the typed exception.
            assertSame(notFound, fromInfo.getCause());
            // The handler also sets a cause on the response exception that carries the detailed
            // message.
            assertEquals("a.NotFound - Device not found", notFound.getCause().getMessage());

            RestClientResponseException serverError = failure(500, unhandled(500, "java.lang.IllegalStateException"));
            ApiServiceException fromUnhandled = handler.handleException(serverError, ApiServiceException.class, "Failed");
            assertEquals("db down", fromUnhandled.getReason().getMessage());
            // For this body shape the detail is the exception field, a dash and the message.
            assertEquals("java.lang.IllegalStateException - db down", serverError.getCause().getMessage());
            handler.handleException(failure(409, unhandled(409, "java.lang.IllegalStateException")), ApiServiceException.class, "Failed");
            // The 409 reply is not counted, so the count stays at 1 from the 500 reply.
            assertEquals(1.0, registry.get(COUNTER).counter().count());

            ApiServiceException fromWithoutName = handler.handleException(failure(503, unhandled(503, null)), ApiServiceException.class, "Failed");
            assertEquals("db down", fromWithoutName.getReason().getMessage());
            // A server error body with no exception field is counted under Unknown.
            assertEquals(1.0, registry.get("api.internal.server.error.Unknown").counter().count());
        }
    }

    @Test
    void anyOtherBodyGivesThePlainExceptionAndABadResultClassFails() {
        // Both an HTML body and an empty body fall back to the plain form.
        for (String body : new String[] {"<html>Bad gateway</html>", ""}) {
            RestClientResponseException badGateway = failure(502, body);
            ApiServiceException plain = ApiExceptionHandler.getInstance().handleException(badGateway, ApiServiceException.class, "Failed");
            assertSame(badGateway, plain.getCause());
            assertSame(badGateway, plain.getReason());
            assertNull(badGateway.getCause());
        }
        // Building a result class that lacks the needed constructor raises
        // BusinessManagementException.
        assertThrows(BusinessManagementException.class, () -> ApiExceptionHandler.getInstance().handleException(failure(502, ""), NoReasonConstructorException.class, "Failed"));
    }

    @Test
    void theSingletonWithoutMonitoringStillTranslatesServerErrors() {
        // The instance from getInstance has no monitoring service behind it, yet a 500 body is
        // still translated without failing.
        ApiServiceException e = ApiExceptionHandler.getInstance().handleException(failure(500, unhandled(500, "a.B")), ApiServiceException.class, "Failed");
        assertEquals("db down", e.getReason().getMessage());
    }
}
