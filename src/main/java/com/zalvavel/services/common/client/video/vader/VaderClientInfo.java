/*
 * Holds the single cloud URL used to reach the Vader recording service. The URL is fixed at
 * construction, because the class has no setter.
 */
package com.zalvavel.services.common.client.video.vader;

import com.zalvavel.services.common.client.video.IVideoRecordingClientInfo;

/**
 * Represents the required information to reach the Vader video recording service
 */
public class VaderClientInfo implements IVideoRecordingClientInfo {
    private String cloudUrl;

    public VaderClientInfo(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    @Override
    public String toString() {
        return "VaderClientInfo{" +
                "cloudUrl='" + cloudUrl + '\'' +
                '}';
    }
}
