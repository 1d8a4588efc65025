/*
 * Holds settings for installing onto a device: a device host address and USB port, plus four
 * Boolean flags whose defaults are preCleanUp false, resign true, resignRunnerOnly false and
 * grantAll false. A copy constructor duplicates another instance through the six-argument
 * constructor. Alongside the get/set pairs, the void methods preCleanUp, resign and
 * resignRunnerOnly assign the same fields as their setters. Equality and hashing cover all six
 * fields.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;

public class InstallationDetails implements Serializable {

    private Boolean preCleanUp = false;
    private String deviceHostIp;
    private String deviceHostUsbPort;
    private Boolean resign = true;
    private Boolean resignRunnerOnly = false;
    private Boolean grantAll = false;

    public InstallationDetails() {
    }

    /**
     * Reads the source's private fields both directly and through getters, and a null argument
     * throws NullPointerException. Every field is a String or Boolean, both immutable, so the copy
     * shares nothing mutable with the source.
     */
    public InstallationDetails(InstallationDetails installationDetails) {
        this(installationDetails.getPreCleanUp(), installationDetails.deviceHostIp, installationDetails.deviceHostUsbPort,
                installationDetails.resign, installationDetails.resignRunnerOnly, installationDetails.getGrantAll());
    }

    /**
     * No argument is checked, so any of the four flags can be stored as null here, replacing its
     * non-null default.
     */
    public InstallationDetails(Boolean preCleanUp, String deviceHostIp, String deviceHostUsbPort, Boolean resign, Boolean resignRunnerOnly, Boolean grantAll) {
        this.preCleanUp = preCleanUp;
        this.deviceHostIp = deviceHostIp;
        this.deviceHostUsbPort = deviceHostUsbPort;
        this.resign = resign;
        this.resignRunnerOnly = resignRunnerOnly;
        this.grantAll = grantAll;
    }

    public Boolean getPreCleanUp() {
        return preCleanUp;
    }

    public void setPreCleanUp(Boolean preCleanUp) {
        this.preCleanUp = preCleanUp;
    }

    public void preCleanUp(Boolean preCleanUp) {
        this.preCleanUp = preCleanUp;
    }

    /**
     * Has the same effect as setResign; it returns nothing, so calls cannot be chained.
     */
    public void resign(Boolean resign) {
        this.resign = resign;
    }

    public void resignRunnerOnly(Boolean resignRunnerOnly) {
        this.resignRunnerOnly = resignRunnerOnly;
    }

    public String getDeviceHostIp() {
        return deviceHostIp;
    }

    public void setDeviceHostIp(String deviceHostIp) {
        this.deviceHostIp = deviceHostIp;
    }

    public String getDeviceHostUsbPort() {
        return deviceHostUsbPort;
    }

    public void setDeviceHostUsbPort(String deviceHostUsbPort) {
        this.deviceHostUsbPort = deviceHostUsbPort;
    }

    public Boolean getResign() {
        return resign;
    }

    public Boolean getResignRunnerOnly() {
        return resignRunnerOnly;
    }

    public void setResign(Boolean resign) {
        this.resign = resign;
    }

    public void setResignRunnerOnly(Boolean resignRunnerOnly) {
        this.resignRunnerOnly = resignRunnerOnly;
    }

    public Boolean getGrantAll() {
        return grantAll;
    }

    public void setGrantAll(Boolean grantAll) {
        this.grantAll = grantAll;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstallationDetails that = (InstallationDetails) o;

        // These four lines call equals on this instance's flags, so each of them must be non-null
        // here or a NullPointerException results; a null flag on the other object only makes the
        // result false.
        if (!preCleanUp.equals(that.preCleanUp)) return false;
        if (!resign.equals(that.resign)) return false;
        if (!resignRunnerOnly.equals(that.resignRunnerOnly)) return false;
        if (!grantAll.equals(that.grantAll)) return false;
        if (deviceHostIp != null ? !deviceHostIp.equals(that.deviceHostIp) : that.deviceHostIp != null)
            return false;
        return deviceHostUsbPort != null ? deviceHostUsbPort.equals(that.deviceHostUsbPort) : that.deviceHostUsbPort == null;

    }

    @Override
    public int hashCode() {
        // Only preCleanUp is used here without a null guard. A default instance starts from
        // Boolean.FALSE.hashCode(), which is 1237, and the later multiplications by 31 can wrap
        // around in int arithmetic.
        int result = preCleanUp.hashCode();
        result = 31 * result + (deviceHostIp != null ? deviceHostIp.hashCode() : 0);
        result = 31 * result + (deviceHostUsbPort != null ? deviceHostUsbPort.hashCode() : 0);
        result = 31 * result + (resign != null ? resign.hashCode() : 0);
        result = 31 * result + (resignRunnerOnly != null ? resignRunnerOnly.hashCode() : 0);
        result = 31 * result + (grantAll != null ? grantAll.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InstallationDetails{" +
                "preCleanUp=" + preCleanUp +
                ", deviceHostIp='" + deviceHostIp + '\'' +
                ", deviceHostUsbPort='" + deviceHostUsbPort + '\'' +
                ", resign='" + resign + '\'' +
                ", resignRunnerOnly='" + resignRunnerOnly + '\'' +
                ", grantAll=" + grantAll +
                '}';
    }
}
