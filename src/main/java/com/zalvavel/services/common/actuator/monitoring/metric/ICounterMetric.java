package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * A metric that counts occurrences; the monitoring service increments, decrements or resets it.
 */
public interface ICounterMetric extends IMetric {
}
