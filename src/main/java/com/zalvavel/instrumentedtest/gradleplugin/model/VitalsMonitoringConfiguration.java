package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.util.List;
import java.util.Objects;

/**
 * Mutable holder for device vitals sampling: the vitals to record (for example cpu, memory,
 * battery, network; none given means all) and the seconds between samples. Like
 * NetworkEmulationConfiguration, the setters use the bare field name for the DSL; the config file
 * binds through the fields.
 */
public class VitalsMonitoringConfiguration {

    private Integer interval;
    private List<String> vitals;

    public VitalsMonitoringConfiguration() {
    }

    public Integer getInterval() {
        return interval;
    }

    public void interval(Integer interval) {
        this.interval = interval;
    }

    public List<String> getVitals() {
        return vitals;
    }

    /**
     * Keeps the caller's list; AbstractPluginService copies it, turning null into an empty list,
     * before building the request.
     */
    public void vitals(List<String> vitals) {
        this.vitals = vitals;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VitalsMonitoringConfiguration that = (VitalsMonitoringConfiguration) o;
        // List equality is by order and content, so the same vitals in another order make the
        // holders unequal.
        return Objects.equals(interval, that.interval) && Objects.equals(vitals, that.vitals);
    }

    @Override
    public int hashCode() {
        return Objects.hash(interval, vitals);
    }

    @Override
    public String toString() {
        return "VitalsMonitoringConfiguration{" +
                "interval=" + interval +
                ", vitals=" + vitals +
                '}';
    }
}
