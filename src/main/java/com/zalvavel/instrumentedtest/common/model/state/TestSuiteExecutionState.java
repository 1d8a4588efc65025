package com.zalvavel.instrumentedtest.common.model.state;

import com.zalvavel.services.common.model.state.ProgressStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The state of a whole run, as the management service reports it on each status request: the
 * run's overall progress, one state per requested device, and the failure of the run as a whole
 * if there is one (a short message for the user and a detailed one for diagnosis). The run is
 * over once progressStatus is ENDED, FAILED or ABORTED.
 */
public class TestSuiteExecutionState implements Serializable {

    private UUID managementId;
    /**
     * Compared by identity with ENDED, FAILED and ABORTED; any other value, null included, keeps
     * the plugin polling.
     */
    private ProgressStatus progressStatus;
    /**
     * Starts empty, but the setter accepts null, which is why the polling loop checks before
     * iterating.
     */
    private List<DeviceTestExecutionState> deviceTestExecutionStates = new ArrayList<>();
    /**
     * Added to the exception message when the run fails or aborts; null or empty adds nothing.
     */
    private String userFailureMessage;
    /**
     * Logged next to the user message when the run FAILED; an ABORTED run does not log it.
     */
    private String detailedFailureMessage;

    public TestSuiteExecutionState() {
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public List<DeviceTestExecutionState> getDeviceTestExecutionStates() {
        return deviceTestExecutionStates;
    }

    public void setDeviceTestExecutionStates(List<DeviceTestExecutionState> deviceTestExecutionStates) {
        this.deviceTestExecutionStates = deviceTestExecutionStates;
    }

    public String getUserFailureMessage() {
        return userFailureMessage;
    }

    public void setUserFailureMessage(String userFailureMessage) {
        this.userFailureMessage = userFailureMessage;
    }

    public String getDetailedFailureMessage() {
        return detailedFailureMessage;
    }

    public void setDetailedFailureMessage(String detailedFailureMessage) {
        this.detailedFailureMessage = detailedFailureMessage;
    }

    @Override
    public String toString() {
        return "TestSuiteExecutionState{" +
                "managementId=" + managementId +
                ", progressStatus=" + progressStatus +
                ", deviceTestExecutionStates=" + deviceTestExecutionStates +
                ", userFailureMessage='" + userFailureMessage + '\'' +
                ", detailedFailureMessage='" + detailedFailureMessage + '\'' +
                '}';
    }
}
