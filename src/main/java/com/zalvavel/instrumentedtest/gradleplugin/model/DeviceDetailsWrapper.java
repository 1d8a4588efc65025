package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;

/**
 * Prints a requested device's capabilities for the final report, one per line, leaving out
 * those not set.
 */
public class DeviceDetailsWrapper {

    private final DeviceDetails deviceDetails;

    public DeviceDetailsWrapper(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public String prettyToString() {
        StringBuilder sb = new StringBuilder();
        // A null device gives an empty string rather than an exception.
        if (deviceDetails != null) {
            // Fixed order: platform name, version, model; with only model set the result is
            // "model: X" with no leading line break.
            TextUtils.appendNotNull(sb, "platformName", deviceDetails.getPlatformName());
            TextUtils.appendNotNull(sb, "platformVersion", deviceDetails.getPlatformVersion());
            TextUtils.appendNotNull(sb, "model", deviceDetails.getModel());
        }
        return sb.toString();
    }
}
