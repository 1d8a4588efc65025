package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;

/**
 * Collects the states a real-device run reports, prints them as they come, and prints the final
 * report. One instance serves one run at a time; resetSessionData prepares it for the next.
 */
public interface ISessionDataManager {

    void handleTestResult(TestSuiteExecutionState testSuiteExecutionState, DeviceTestExecutionState deviceTestExecutionState);

    void handleProgressNotation(DeviceTestExecutionState deviceTestExecutionState);

    void handleErrorMessage(DeviceTestExecutionState deviceTestExecutionState);

    /**
     * Throws when the build should fail: failBuildOnFailure is set and the run had errors.
     */
    void produceFinalTestReport(ManagementResult managementResult) throws Exception;

    /**
     * Decides whether produceFinalTestReport throws on a run with errors, so it must be set before
     * that call.
     */
    void setFailBuildOnFailure(boolean failBuildOnFailure);

    /**
     * Call between runs, so the next run starts without this one's collected states.
     */
    void resetSessionData();
}
