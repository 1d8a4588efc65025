/*
 * Defines the template that monitoring backends fill in. Each public submit method calls its
 * protected Impl counterpart inside a try block. If a RuntimeException comes out, the method logs
 * a warning through logSubmitFailure instead of rethrowing.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each submitted metric to the backend-specific implementation. Monitoring is a side channel:
 * a failure in the backend is logged and never reaches the caller of submit.
 */
public abstract class AbstractMonitoringService implements IMonitoringService {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMonitoringService.class);

    @Override
    public void submitGaugeMetric(IGaugeMetric gaugeMetric) {
        try {
            submitGaugeMetricImpl(gaugeMetric);
        }
        catch (RuntimeException e) {
            logSubmitFailure(gaugeMetric, e);
        }
    }

    @Override
    public void submitCounterIncrementMetric(ICounterMetric counterMetric) {
        try {
            submitCounterIncrementMetricImpl(counterMetric);
        }
        catch (RuntimeException e) {
            logSubmitFailure(counterMetric, e);
        }
    }

    @Override
    public void submitCounterDecrementMetric(ICounterMetric counterMetric) {
        try {
            submitCounterDecrementMetricImpl(counterMetric);
        }
        catch (RuntimeException e) {
            logSubmitFailure(counterMetric, e);
        }
    }

    @Override
    public void submitCounterResetMetric(ICounterMetric counterMetric) {
        try {
            submitCounterResetMetricImpl(counterMetric);
        }
        catch (RuntimeException e) {
            logSubmitFailure(counterMetric, e);
        }
    }

    /**
     * Implementations need not guard against unchecked exceptions, since the matching public
     * method absorbs them. They declare no checked exceptions, so any checked failure must be
     * wrapped before it leaves.
     */
    protected abstract void submitGaugeMetricImpl(IGaugeMetric gaugeMetric);

    protected abstract void submitCounterIncrementMetricImpl(ICounterMetric counterMetric);

    protected abstract void submitCounterDecrementMetricImpl(ICounterMetric counterMetric);

    protected abstract void submitCounterResetMetricImpl(ICounterMetric counterMetric);

    private void logSubmitFailure(IMetric metric, RuntimeException e) {
        // String concatenation calls the metric's toString, whose content depends on the IMetric
        // implementation; passing e separately makes SLF4J log its stack trace.
        logger.warn("Failed to submit metric " + metric, e);
    }
}
