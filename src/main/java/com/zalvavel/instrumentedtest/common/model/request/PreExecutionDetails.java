/*
 * Holds switches applied before a run: network emulation, vitals monitoring, location mocking and
 * reboot flags that all start false, plus a screen orientation string that starts null. The
 * two-argument constructor sets only the first two flags and leaves the rest at their defaults.
 * screenOrientation is assigned only through a method without a set prefix, while reboot has both
 * forms. Equality and hashing cover all five fields.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;

public class PreExecutionDetails implements Serializable {

    public PreExecutionDetails() {
    }

    /**
     * Passing null stores null and replaces the false default for that flag.
     */
    public PreExecutionDetails(Boolean networkEmulationEnabled, Boolean vitalsMonitoringEnabled) {
        this.networkEmulationEnabled = networkEmulationEnabled;
        this.vitalsMonitoringEnabled = vitalsMonitoringEnabled;
    }

    private Boolean networkEmulationEnabled = false;
    private Boolean vitalsMonitoringEnabled = false;
    private Boolean locationMockEnabled = false;
    private String screenOrientation;
    private Boolean reboot = false;

    public Boolean getNetworkEmulationEnabled() {

        return networkEmulationEnabled;
    }

    public void setNetworkEmulationEnabled(Boolean networkEmulationEnabled) {
        this.networkEmulationEnabled = networkEmulationEnabled;
    }

    public Boolean getVitalsMonitoringEnabled() {
        return vitalsMonitoringEnabled;
    }

    public void setVitalsMonitoringEnabled(Boolean vitalsMonitoringEnabled) {
        this.vitalsMonitoringEnabled = vitalsMonitoringEnabled;
    }

    public Boolean getLocationMockEnabled() {
        return locationMockEnabled;
    }

    public void setLocationMockEnabled(Boolean locationMockEnabled) {
        this.locationMockEnabled = locationMockEnabled;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * This is the only method in the class that assigns screenOrientation.
     */
    public void screenOrientation(String deviceScreenOrientation) {
        this.screenOrientation = deviceScreenOrientation;
    }

    /**
     * Returns the boxed Boolean, which is null if null was stored; unboxing it in a boolean
     * condition would then throw NullPointerException.
     */
    public Boolean isReboot() {
        return reboot;
    }

    /**
     * Delegates to setReboot, so both methods share one assignment path.
     */
    public void reboot(Boolean reboot) {
        this.setReboot(reboot);
    }

    public void setReboot(Boolean reboot) {
        this.reboot = reboot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PreExecutionDetails that = (PreExecutionDetails) o;

        // locationMockEnabled is compared here and hashed, but left out of toString.
        if (networkEmulationEnabled != null ? !networkEmulationEnabled.equals(that.networkEmulationEnabled) : that.networkEmulationEnabled != null)
            return false;
        if (vitalsMonitoringEnabled != null ? !vitalsMonitoringEnabled.equals(that.vitalsMonitoringEnabled) : that.vitalsMonitoringEnabled != null)
            return false;
        // Fields are checked in a different order than hashCode combines them, which does not
        // matter because both use the same five fields.
        if (reboot != null ? !reboot.equals(that.reboot) : that.reboot != null) return false;
        if (locationMockEnabled != null ? !locationMockEnabled.equals(that.locationMockEnabled) : that.locationMockEnabled != null)
            return false;
        return screenOrientation != null ? screenOrientation.equals(that.screenOrientation) : that.screenOrientation == null;

    }

    @Override
    public int hashCode() {
        // A default instance hashes to 1180436938. It starts at 1237 for false, then 31*1237+1237
        // = 39584, then 31*39584+1237 = 1228341, then 31*1228341+0 for the null orientation =
        // 38078571, and finally 31*38078571+1237 = 1180436938.
        int result = (networkEmulationEnabled != null ? networkEmulationEnabled.hashCode() : 0);
        result = 31 * result + (vitalsMonitoringEnabled != null ? vitalsMonitoringEnabled.hashCode() : 0);
        result = 31 * result + (reboot != null ? reboot.hashCode() : 0);
        result = 31 * result + (screenOrientation != null ? screenOrientation.hashCode() : 0);
        result = 31 * result + (locationMockEnabled != null ? locationMockEnabled.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreExecutionDetails{" +
                "networkEmulationEnabled=" + networkEmulationEnabled +
                ", vitalsMonitoringEnabled=" + vitalsMonitoringEnabled +
                ", reboot=" + reboot +
                ", screenOrientation='" + screenOrientation + '\'' +
                '}';
    }
}
