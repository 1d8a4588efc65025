/*
 * Value object around one type string: monitors with equal types, or both with a null type, are
 * equal, and a null type hashes to 0.
 */
package com.zalvavel.services.common.actuator.monitoring.configuration.model;

/**
 * One configured monitor, identified by its type.
 */
public class Monitor {

    private String type;

    /**
     * Reachable only from inside the class or through reflection; it leaves type null.
     */
    private Monitor() {
    }

    public Monitor(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Monitor that = (Monitor) o;

        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Monitor{" +
                "type='" + type + '\'' +
                '}';
    }
}
