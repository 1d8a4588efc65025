/*
 * Mutable, Serializable bean of a device id, manufacturer and model. It is built either empty or
 * with all three values at once.
 */
package com.zalvavel.instrumentedtest.common.model.device;

import java.io.Serializable;

/**
 * The actual device a run got, as opposed to the requested DeviceDetails.
 */
public class DeviceInfo implements Serializable {

    private String deviceId;
    private String manufacturer;
    private String model;

    /**
     * Leaves all three fields null, for callers that fill them through the setters.
     */
    public DeviceInfo() {
    }

    /**
     * Takes its arguments in the order id, manufacturer, model; all three are Strings, so swapping
     * two of them still compiles but stores them in the wrong fields.
     */
    public DeviceInfo(String deviceId, String manufacturer, String model) {
        this.deviceId = deviceId;
        this.manufacturer = manufacturer;
        this.model = model;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // With no equals or hashCode, two instances describing the same device are not equal. An
        // unset field prints as 'null', e.g. deviceId='null'.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
