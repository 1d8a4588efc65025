package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * A metric that carries the current value of something measured.
 */
public interface IGaugeMetric extends IMetric {

    /**
     * This value is what the gauge is set to when the metric is submitted.
     */
    double getValue();
}
