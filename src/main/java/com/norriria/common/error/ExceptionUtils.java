/*
 * Static helpers that turn a Throwable and its cause chain into text. buildThrowableMessage
 * formats one throwable as its class name, " - " and its message. buildThrowableStackMessage
 * repeats that down the cause chain, with a newline and "Caused by: " between entries. The
 * WithCausedBy variants put that separator in front of the text, so it can be appended after an
 * existing message.
 */
package com.norriria.common.error;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExceptionUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionUtils.class);

    private static final String CAUSED_BY = "\nCaused by: ";

    private ExceptionUtils() {

    }

    public static String buildThrowableStackMessageWithCausedBy(final Throwable throwable) {
        return CAUSED_BY + buildThrowableStackMessage(throwable);
    }

    public static String buildThrowableStackMessage(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(buildThrowableMessage(throwable));
        // Follows getCause() until it is null. For an IllegalStateException("a") caused by an
        // IOException("b"), the result is "java.lang.IllegalStateException - a\nCaused by:
        // java.io.IOException - b".
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
            stringBuilder.append(CAUSED_BY + buildThrowableMessage(throwable));
        }
        return stringBuilder.toString();
    }

    public static String buildThrowableMessageWithCausedBy(final Throwable throwable) {
        return CAUSED_BY + buildThrowableMessage(throwable);
    }

    public static String buildThrowableMessage(Throwable throwable) {
        // A null message appears as the text "null", because string concatenation converts it that
        // way.
        return throwable.getClass().getName() + " - " + throwable.getMessage();
    }

    public static String buildThrowableMessageWithCausedBy(final String throwableMessage) {
        return CAUSED_BY + throwableMessage;
    }

    public static String acquireStackTrace(final Throwable throwable) {
        // Returns the full printed stack trace with frames, unlike the one-line summaries above.
        return org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(throwable);
    }

}
