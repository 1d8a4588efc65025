/*
 * A plain serializable bean with one boxed field, one getter and one setter per run option, and no
 * checks of its own. AbstractPluginService.createUserSettings fills every field straight from the
 * plugin configuration, and the result travels with the start request. Boxed types keep null apart
 * from false or zero, so an option the user left out stays distinct from one switched off.
 */
package com.zalvavel.instrumentedtest.common.model.settings;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user's run options that no other part of a start request carries: reporting (job, project,
 * branch, tags), screenshots, sharding, tunnel, device acquisition and network traffic recording.
 * Every field starts null to mean "not set", leaving the choice to the management service.
 */
public class UserSettings implements Serializable {

    /**
     * The reporting labels pass through unchanged: an empty string counts as a value here, unlike
     * null.
     */
    private String jobName;
    private Long jobNumber;
    private String branch;
    private String projectName;
    private String projectVersion;
    /**
     * Null means no tags were given, while an empty array is a value of its own.
     */
    private String[] tags;
    /**
     * The three screenshot switches are independent of one another: each one left null keeps the
     * service's choice, and false turns that trigger off explicitly.
     */
    private Boolean takeScreenshotOnTestEnd;
    private Boolean takeScreenshotOnTestFailure;
    private Boolean takeScreenshotOnTestStep;
    /**
     * When this is on, each device state in a status report can carry the shardIndex of the tests
     * it runs.
     */
    private Boolean shard;
    private String tunnelId;
    private Boolean stopExecutionOnTestFail;
    /**
     * Further attempts to acquire a device after the first one fails.
     */
    private Integer acquireDeviceRetryNumber;
    /**
     * Seconds between two attempts to acquire a device.
     */
    private Integer acquireDeviceRetryInterval;
    private Boolean networkTrafficRecord;
    private Integer numOfDevices;
    /**
     * Kept as a free string; nothing in this class parses it or checks its form.
     */
    private String devicesVersionFilter;

    /**
     * Leaves every field null, the "not set" state; no constructor takes values, so a caller fills
     * the object through the setters.
     */
    public UserSettings() {
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public Long getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(Long jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        // Keeps the caller's array itself, not a copy, so later changes to its elements show up
        // here, and getTags hands out that same array.
        this.tags = tags;
    }

    public Boolean getTakeScreenshotOnTestEnd() {
        return takeScreenshotOnTestEnd;
    }

    public void setTakeScreenshotOnTestEnd(Boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    public Boolean getTakeScreenshotOnTestFailure() {
        return takeScreenshotOnTestFailure;
    }

    public void setTakeScreenshotOnTestFailure(Boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }

    public Boolean getTakeScreenshotOnTestStep() {
        return takeScreenshotOnTestStep;
    }

    public void setTakeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep) {
        this.takeScreenshotOnTestStep = takeScreenshotOnTestStep;
    }

    public Boolean getShard() {
        return shard;
    }

    public void setShard(Boolean shard) {
        this.shard = shard;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(String tunnelId) {
        this.tunnelId = tunnelId;
    }

    public Boolean getStopExecutionOnTestFail() {
        return stopExecutionOnTestFail;
    }

    public void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail) {
        this.stopExecutionOnTestFail = stopExecutionOnTestFail;
    }

    public Integer getAcquireDeviceRetryNumber() {
        return acquireDeviceRetryNumber;
    }

    public void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber) {
        this.acquireDeviceRetryNumber = acquireDeviceRetryNumber;
    }

    public Integer getAcquireDeviceRetryInterval() {
        return acquireDeviceRetryInterval;
    }

    public void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval) {
        this.acquireDeviceRetryInterval = acquireDeviceRetryInterval;
    }

    public Boolean getNetworkTrafficRecord() {
        return networkTrafficRecord;
    }

    public void setNetworkTrafficRecord(Boolean networkTrafficRecord) {
        this.networkTrafficRecord = networkTrafficRecord;
    }

    public Integer getNumOfDevices() {
        return numOfDevices;
    }

    public void setNumOfDevices(Integer numOfDevices) {
        this.numOfDevices = numOfDevices;
    }

    public String getDevicesVersionFilter() {
        return devicesVersionFilter;
    }

    public void setDevicesVersionFilter(String devicesVersionFilter) {
        this.devicesVersionFilter = devicesVersionFilter;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes and the tags are expanded by Arrays.toString, so tags
        // {"a","b"} prints as tags=[a, b]. A null string prints as jobName='null', which reads the
        // same as the string "null".
        return "UserSettings{" +
                "jobName='" + jobName + '\'' +
                ", jobNumber=" + jobNumber +
                ", branch='" + branch + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", takeScreenshotOnTestEnd=" + takeScreenshotOnTestEnd +
                ", takeScreenshotOnTestFailure=" + takeScreenshotOnTestFailure +
                ", takeScreenshotOnTestStep=" + takeScreenshotOnTestStep +
                ", shard=" + shard +
                ", tunnelId='" + tunnelId + '\'' +
                ", stopExecutionOnTestFail=" + stopExecutionOnTestFail +
                ", acquireDeviceRetryNumber=" + acquireDeviceRetryNumber +
                ", acquireDeviceRetryInterval=" + acquireDeviceRetryInterval +
                ", networkTrafficRecord=" + networkTrafficRecord +
                ", numOfDevices=" + numOfDevices +
                ", devicesVersionFilter='" + devicesVersionFilter + '\'' +
                '}';
    }
}
