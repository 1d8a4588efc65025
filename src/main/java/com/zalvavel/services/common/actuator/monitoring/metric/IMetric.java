package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * A named metric; label i pairs with value i.
 */
public interface IMetric {

    String getName();

    String getDescription();

    /**
     * Callers pair these by index, so getLabels and getValues must return arrays of equal length.
     */
    String[] getLabels();

    String[] getValues();
}
