package com.zalvavel.services.common.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;

/**
 * Submits metrics to a monitoring backend.
 */
public interface IMonitoringService {

    /**
     * Sets the gauge with the metric's name to the metric's value.
     */
    void submitGaugeMetric(IGaugeMetric gaugeMetric);

    /**
     * The counter variants take no value, since ICounterMetric adds nothing to IMetric. Each one
     * acts on the counter named by the metric.
     */
    void submitCounterIncrementMetric(ICounterMetric counterMetric);

    void submitCounterDecrementMetric(ICounterMetric counterMetric);

    /**
     * Sets the named counter back to its starting value.
     */
    void submitCounterResetMetric(ICounterMetric counterMetric);
}
