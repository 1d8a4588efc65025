package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serializable device vitals sampling: which vitals to record (for example cpu, memory, battery,
 * network) and the seconds between two samples. The interval starts null to mean the service's
 * default; the list starts empty, meaning all vitals the device offers.
 */
public class VitalsMonitoringDetails implements Serializable {

    private Integer interval;
    private List<String> vitals = new ArrayList<>();

    public VitalsMonitoringDetails() {
    }

    /**
     * The list is stored by reference.
     */
    public VitalsMonitoringDetails(Integer interval, List<String> vitals) {
        this.interval = interval;
        // Passing null replaces the empty default, and getVitals then returns null.
        this.vitals = vitals;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public List<String> getVitals() {
        // Returns the live list. A caller's changes alter this object, its equals and its
        // hashCode.
        return vitals;
    }

    public void setVitals(List<String> vitals) {
        this.vitals = vitals;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VitalsMonitoringDetails that = (VitalsMonitoringDetails) o;
        // List equality depends on order, so [cpu, memory] and [memory, cpu] differ.
        return Objects.equals(interval, that.interval) && Objects.equals(vitals, that.vitals);
    }

    @Override
    public int hashCode() {
        return Objects.hash(interval, vitals);
    }

    @Override
    public String toString() {
        return "VitalsMonitoringDetails{" +
                "interval=" + interval +
                ", vitals=" + vitals +
                '}';
    }
}
