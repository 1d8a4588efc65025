/*
 * Holds a collection of Monitor entries and gives the wrapper value semantics by deferring equals,
 * hashCode and toString to that collection.
 */
package com.zalvavel.services.common.actuator.monitoring.configuration.model;

import java.util.Collection;

/**
 * Wrapper for the specific type of monitors.
 */
public class MonitoringConfiguration {

    private Collection<Monitor> monitors;

    private MonitoringConfiguration() {
    }

    public MonitoringConfiguration(Collection<Monitor> monitors) {
        this.monitors = monitors;
    }

    public Collection<Monitor> getMonitors() {
        return monitors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MonitoringConfiguration that = (MonitoringConfiguration) o;

        // Equality is the collection's own equals, so two lists must hold equal monitors in the
        // same order. monitors must be non-null both here and in hashCode, and an instance from
        // the private constructor is not.
        return monitors.equals(that.monitors);
    }

    @Override
    public int hashCode() {
        return monitors.hashCode();
    }

    @Override
    public String toString() {
        return "MonitoringConfiguration{" +
                "monitors=" + monitors +
                '}';
    }
}
