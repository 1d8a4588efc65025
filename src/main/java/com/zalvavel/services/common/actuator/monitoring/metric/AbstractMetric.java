/*
 * Base for metrics that keeps a name, a description and, when given, parallel arrays of label
 * names and label values. All are fixed at construction and exposed through the IMetric getters.
 */
package com.zalvavel.services.common.actuator.monitoring.metric;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMetric implements IMetric {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMetric.class);

    private String name;
    private String description;
    private String[] labels;
    private String[] values;

    protected AbstractMetric(String name) {
        // Falls back to a generated description, e.g. the name requests gives Description of
        // metric requests.
        this(name, "Description of metric " + name);
    }

    /**
     * Labels and values stay null in this form and the one-argument form, and toString prints them
     * as null.
     */
    public AbstractMetric(String name, String description) {
        this.name = name;
        this.description = description;
    }

    protected AbstractMetric(String name, String description, Collection<String> labels, Collection<String> values) {
        this.name = name;
        this.description = description;
        // Copies both collections into arrays in their iteration order, so label i pairs with
        // value i only when the caller passes them in matching order. Null collections throw a
        // NullPointerException.
        this.labels = labels.toArray(new String[labels.size()]);
        this.values = values.toArray(new String[values.size()]);
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String[] getLabels() {
        // Returns the held array itself, not a copy, so changes made by a caller show in this
        // metric.
        return labels;
    }

    @Override
    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "AbstractMetric{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", labels=" + Arrays.toString(labels) +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
