package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.Objects;

/**
 * One requested device: the capabilities a device must match (platform name and version, model)
 * and its 1-based position in the run, which identifies the device in the results. Fields left
 * null are not constrained.
 */
public class DeviceDetails implements Serializable {

    private String platformName;
    private String platformVersion;
    private String model;
    /**
     * Boxed, so a missing index is null rather than 0. A null index and a set index are never
     * equal.
     */
    private Integer index;

    public DeviceDetails() {
    }

    /**
     * Values are taken as given. Nothing here checks that index is positive or that platformName
     * is set.
     */
    public DeviceDetails(String platformName, String platformVersion, String model, Integer index) {
        this.platformName = platformName;
        this.platformVersion = platformVersion;
        this.model = model;
        this.index = index;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * All fields are immutable values, so the copy shares nothing mutable with this object.
     */
    public DeviceDetails createCopy() {
        // The index is copied too, so the copy equals the original. A copy meant for another
        // position needs its own index set.
        return new DeviceDetails(platformName, platformVersion, model, index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceDetails that = (DeviceDetails) o;
        // The index counts as well. The same platform and model at positions 1 and 2 are not
        // equal.
        return Objects.equals(platformName, that.platformName) &&
                Objects.equals(platformVersion, that.platformVersion) &&
                Objects.equals(model, that.model) &&
                Objects.equals(index, that.index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(platformName, platformVersion, model, index);
    }

    @Override
    public String toString() {
        return "DeviceDetails{" +
                "platformName='" + platformName + '\'' +
                ", platformVersion='" + platformVersion + '\'' +
                ", model='" + model + '\'' +
                ", index=" + index +
                '}';
    }
}
