/*
 * Holds a mutable list of device details that starts empty, and can produce a copy with a new list
 * filled, in the same order, with each element's own createCopy result.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevicesDetails implements Serializable {
    public DevicesDetails() {
    }

    private List<DeviceDetails> deviceDetailsList = new ArrayList<>();

    public List<DeviceDetails> getDeviceDetailsList() {
        return deviceDetailsList;
    }

    public void setDeviceDetailsList(List<DeviceDetails> deviceDetailsList) {
        this.deviceDetailsList = deviceDetailsList;
    }

    /**
     * The enhanced for loop throws NullPointerException if the list was set to null, and the
     * createCopy call does the same for any null element.
     */
    public DevicesDetails createCopy() {
        DevicesDetails devicesDetails = new DevicesDetails();
        for (DeviceDetails deviceDetails : deviceDetailsList) {
            devicesDetails.getDeviceDetailsList().add(deviceDetails.createCopy());
        }
        return devicesDetails;
    }

    @Override
    public String toString() {
        return "DevicesDetails{" +
                "deviceDetailsList=" + deviceDetailsList +
                '}';
    }
}
