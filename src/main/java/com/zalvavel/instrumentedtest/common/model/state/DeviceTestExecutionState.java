package com.zalvavel.instrumentedtest.common.model.state;

import com.zalvavel.instrumentedtest.common.model.device.DeviceInfo;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.services.common.model.state.ProgressStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of the run on one requested device, as one status report gives it. progressNotations
 * and testResults hold only what is new since the previous report: the plugin prints and adds up
 * every entry it receives. deviceInfo stays null until a device has been acquired.
 */
public class DeviceTestExecutionState implements Serializable {

    /**
     * The requested device; its index identifies this device across reports.
     */
    private DeviceDetails deviceDetails;
    private DeviceInfo deviceInfo;
    /**
     * Progress of this device alone; the run's overall status is in TestSuiteExecutionState.
     */
    private ProgressStatus progressStatus;
    /**
     * Both lists start empty so a report without notations or results can be iterated as it is; a
     * setter can still put null here.
     */
    private List<String> progressNotations = new ArrayList<>();
    private List<TestResult> testResults = new ArrayList<>();
    private String userFailureMessage;
    /**
     * The shard of the tests this device runs when the run is sharded, otherwise null.
     */
    private Integer shardIndex;

    public DeviceTestExecutionState() {
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public List<String> getProgressNotations() {
        return progressNotations;
    }

    /**
     * Takes the list itself, not a copy, and accepts null, which replaces the empty default; the
     * same holds for setTestResults.
     */
    public void setProgressNotations(List<String> progressNotations) {
        this.progressNotations = progressNotations;
    }

    public List<TestResult> getTestResults() {
        return testResults;
    }

    public void setTestResults(List<TestResult> testResults) {
        this.testResults = testResults;
    }

    public String getUserFailureMessage() {
        return userFailureMessage;
    }

    public void setUserFailureMessage(String userFailureMessage) {
        this.userFailureMessage = userFailureMessage;
    }

    public Integer getShardIndex() {
        return shardIndex;
    }

    public void setShardIndex(Integer shardIndex) {
        this.shardIndex = shardIndex;
    }

    @Override
    public String toString() {
        // Prints every notation and result of this report, so the text grows with the report's
        // size.
        return "DeviceTestExecutionState{" +
                "deviceDetails=" + deviceDetails +
                ", deviceInfo=" + deviceInfo +
                ", progressStatus=" + progressStatus +
                ", progressNotations=" + progressNotations +
                ", testResults=" + testResults +
                ", userFailureMessage='" + userFailureMessage + '\'' +
                ", shardIndex=" + shardIndex +
                '}';
    }
}
