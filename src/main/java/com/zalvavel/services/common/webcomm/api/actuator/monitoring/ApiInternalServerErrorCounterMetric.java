package com.zalvavel.services.common.webcomm.api.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.AbstractMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;

import java.util.Collections;

/**
 * Counts API replies with an HTTP 5xx status, one counter per exception simple name: the name is
 * part of the metric name (for backends that ignore labels) and is also its "exception" label.
 */
public class ApiInternalServerErrorCounterMetric extends AbstractMetric implements ICounterMetric {

    private static final String NAME_PREFIX = "api.internal.server.error.";
    private static final String EXCEPTION_LABEL = "exception";

    public ApiInternalServerErrorCounterMetric(String exceptionSimpleName) {
        // Example: "TimeoutException" gives the name api.internal.server.error.TimeoutException
        // and the label exception=TimeoutException.
        super(NAME_PREFIX + exceptionSimpleName,
                "Number of API internal server errors caused by " + exceptionSimpleName,
                Collections.singletonList(EXCEPTION_LABEL),
                Collections.singletonList(exceptionSimpleName));
    }
}
