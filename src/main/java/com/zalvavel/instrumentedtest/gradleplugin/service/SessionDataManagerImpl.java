/*
 * Collects per-device test state reported during a session and echoes results, progress and
 * failure messages to the build log as they arrive. At the end it prints a summary, per-device
 * details and a report link. The handle methods fill collections keyed by the device details
 * index, and produceFinalTestReport reads them. During that final report the summary and device
 * passes may set errorMessage and failBuildOnFailure, and together these two decide whether the
 * report throws. resetSessionData clears the per-device collections, the suite list and both flags
 * so the instance can serve another session.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.device.DeviceInfo;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.DeviceDetailsWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Consts;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.services.common.model.state.ProgressStatus;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class SessionDataManagerImpl implements ISessionDataManager {

    /**
     * Suite states appended by handleTestResult in arrival order, one per call, duplicates
     * included.
     */
    private List<TestSuiteExecutionState> testSuiteExecutionStates = new LinkedList<>();
    /**
     * Test results per device index. handleTestResult appends to this, so reporting the same
     * device twice keeps both sets of results. A device reported without DeviceInfo gets no entry
     * here, and get returns null for it.
     */
    private MultiValueMap<Integer, TestResult> deviceTestResults = new LinkedMultiValueMap<>();
    /**
     * Holds the latest state per device index; a later report for the same index replaces the
     * earlier one. Its key set drives both the summary and the per-device section.
     */
    private Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates = new HashMap<>();
    /**
     * Prefixed failure messages already logged, so each distinct message is logged once.
     */
    private List<String> userFailureMessages = new ArrayList<>();

    /**
     * Non-null marks the session as errored. A failed test, a device with no pass or fail results,
     * or a device that did not end sets it. It only fails the build when failBuildOnFailure is
     * also true.
     */
    private String errorMessage = null;

    /**
     * Set from the build configuration, and forced to true by printSummary when a device produced
     * no passed or failed tests.
     */
    private boolean failBuildOnFailure = false;

    public SessionDataManagerImpl() {
    }

    @Override
    public void handleTestResult(TestSuiteExecutionState testSuiteExecutionState, DeviceTestExecutionState deviceTestExecutionState) {
        testSuiteExecutionStates.add(testSuiteExecutionState);
        // Keyed by the device details index, so this needs getDeviceDetails to be non-null.
        deviceTestExecutionStates.put(deviceTestExecutionState.getDeviceDetails().getIndex(), deviceTestExecutionState);

        DeviceInfo deviceInfo = deviceTestExecutionState.getDeviceInfo();
        String devicePrefix = createDevicePrefix(deviceTestExecutionState);

        // Without device info, no results are recorded or printed for this call, though the state
        // is still stored above and counted in the summary.
        if (deviceInfo != null) {

            List<TestResult> testResults = deviceTestExecutionState.getTestResults();

            for (TestResult testResult : testResults) {
                deviceTestResults.add(deviceTestExecutionState.getDeviceDetails().getIndex(), testResult);
                printTestResult(devicePrefix, testResult);
                // Any single failed test marks the session as errored, and later passes never
                // clear it.
                if(testResult.getStatus() == TestResult.Status.FAIL){
                    errorMessage = "Tests have failed";
                }
            }

        }

        // The marshalled state is only logged at debug level; a marshalling failure is logged and
        // does not interrupt handling.
        try {
            String marshalledDeviceTestExecutionState = JsonUtils.marshall(deviceTestExecutionState);
            Logger.logDebug("MarshalledDeviceTestExecutionState = " + marshalledDeviceTestExecutionState);
        } catch (UtilsException e) {
            Logger.logError(e);
        }
    }

    /**
     * Logs every progress notation the state carries, each behind the device prefix, so repeated
     * calls with the same list print it again.
     */
    @Override
    public void handleProgressNotation(DeviceTestExecutionState deviceTestExecutionState) {
        String progressNotationPrefix = createDevicePrefix(deviceTestExecutionState);

        List<String> progressNotations = deviceTestExecutionState.getProgressNotations();

        for (String progressNotation : progressNotations) {
            Logger.log(progressNotationPrefix + progressNotation, "\u001b[33m");
        }
    }

    /**
     * Null or empty failure messages are skipped. Duplicates are detected on the prefixed text, so
     * the same message from two different devices is logged once for each.
     */
    @Override
    public void handleErrorMessage(DeviceTestExecutionState deviceTestExecutionState) {
        if (TextUtils.isEmpty(deviceTestExecutionState.getUserFailureMessage())) {
            return;
        }
        String devicePrefix = createDevicePrefix(deviceTestExecutionState);

        String failureMessage = devicePrefix + deviceTestExecutionState.getUserFailureMessage();

        if (!userFailureMessages.contains(failureMessage)) {
            Logger.log(failureMessage, "\u001b[33m");
            userFailureMessages.add(failureMessage);
        }
    }

    /**
     * Builds "Device: <id> <manufacturer> <model>: ", e.g. "Device: d1 Acme X1: ", or an empty
     * string when the state has no device info, so callers can always concatenate the result.
     */
    private String createDevicePrefix(DeviceTestExecutionState deviceTestExecutionState) {
        DeviceInfo deviceInfo = deviceTestExecutionState.getDeviceInfo();
        StringBuilder devicePrefix = new StringBuilder();

        if (deviceInfo != null) {
            String deviceId = deviceInfo.getDeviceId();
            String deviceModel = deviceInfo.getModel();
            String deviceManufacturer = deviceInfo.getManufacturer();

            devicePrefix.append("Device: " + deviceId + " " + deviceManufacturer + " " + deviceModel + ": ");
        }

        return devicePrefix.toString();
    }

    private void printTestResult(String devicePrefix, TestResult testResult) {
        // Failed results get the failure colour; every other status shares the success colour.
        String color = testResult.getStatus() == TestResult.Status.FAIL ? "\u001b[38;5;175m" : "\u001b[38;5;115m";
        Logger.log(devicePrefix + extractPrettyTestResultString(testResult), color);
    }

    private String extractPrettyTestResultString(TestResult testResult) {
        return new StringBuilder("TestResult{")
                .append("className: ")
                .append(testResult.getClassName())
                .append(", methodName: ")
                .append(testResult.getMethodName())
                .append(", status: ")
                .append(testResult.getStatus())
                .append("}")
                .toString();
    }

    /**
     * Order matters. printSummary and printDeviceMessages can both set errorMessage, and
     * printSummary can set failBuildOnFailure, so the check below must run after both.
     */
    @Override
    public void produceFinalTestReport(ManagementResult managementResult) throws Exception {
        printSummary();
        printDeviceMessages();
        printTestReportURL(managementResult, "\u001b[38;5;115m");
        // The build fails only when both flags agree; with failBuildOnFailure false the report is
        // printed and nothing is thrown, even when tests failed.
        if(failBuildOnFailure && errorMessage != null){
            throw new Exception("Your build had errors");
        }
    }

    private void printSummary() {
        Logger.log(Consts.DIVIDER);
        Logger.log("TOTAL SUMMARY");

        // A device counts as successful only when its stored state is ENDED, and any other status
        // counts as unsuccessful. With three devices, two of them ENDED, the output reads "FAILED
        // TO RUN ON 1 device" and "RAN SUCCESSFULLY ON 2 devices".
        long numberOfSuccessfullDevices = deviceTestExecutionStates.keySet().stream().filter(deviceKey -> deviceTestExecutionStates.get(deviceKey).getProgressStatus() == ProgressStatus.ENDED).count();
        long numberOfUnsuccessfullDevices = deviceTestExecutionStates.size() - numberOfSuccessfullDevices;

        for (Integer deviceKey : this.deviceTestExecutionStates.keySet()) {
            List<TestResult> testResults = this.deviceTestResults.get(deviceKey);

            // Devices recorded without device info have no results entry, so get returns null and
            // they are treated as having zero results.
            if (testResults == null) {
                testResults = new ArrayList<TestResult>();
            }

            long numberOfFailedTestsOnSingleDevice = testResults.stream().filter(testResult -> testResult.getStatus() == TestResult.Status.FAIL).count();
            long numberOfPassedTestsOnSingleDevice = testResults.stream().filter(testResult -> testResult.getStatus() == TestResult.Status.PASS).count();

            // A device with no passed and no failed tests, including one with only ignored tests,
            // forces the build to fail regardless of the configured flag.
            if(numberOfFailedTestsOnSingleDevice == 0 && numberOfPassedTestsOnSingleDevice == 0){
                failBuildOnFailure = true;
                errorMessage = "Failed to run on some devices";
            }
        }

        if(errorMessage != null){
            System.out.println("Your task finished with errors.");
        }

        // The singular form is used only for exactly one; zero uses the plural.
        String deviceOrDevices = numberOfUnsuccessfullDevices == 1 ? "device" : "devices";
        System.out.println("\u001b[38;5;175m" + String.format("FAILED TO RUN ON %d %s", numberOfUnsuccessfullDevices, deviceOrDevices) + "\u001B[0m");
        deviceOrDevices = numberOfSuccessfullDevices == 1 ? "device" : "devices";
        System.out.println("\u001b[38;5;115m" + String.format("RAN SUCCESSFULLY ON %d %s", numberOfSuccessfullDevices, deviceOrDevices) + "\u001B[0m");

        Logger.log(Consts.DIVIDER);
    }

    private void printDeviceMessages() {

        for (Integer deviceKey : this.deviceTestExecutionStates.keySet()) {
            DeviceTestExecutionState state = this.deviceTestExecutionStates.get(deviceKey);

            System.out.println("DEVICE " + (deviceKey));

            // Ended devices show their device line and result counts; any other status shows the
            // desired capabilities and the failure message instead.
            if (state.getProgressStatus() == ProgressStatus.ENDED) {

                Logger.log("Status: \u001b[38;5;115m ENDED \u001b[0m"); // Green
                state.getShardIndex();

                printDevice(state.getDeviceInfo());

                List<TestResult> tests = this.deviceTestResults.get(deviceKey);
                printTestResults(tests);
            } else {
                // Each non-ended device overwrites errorMessage, so only the last one's text
                // survives, but any one of them leaves it non-null.
                errorMessage = String.format("Test run failed for device: %s with message: %s", state.getDeviceInfo(), state.getUserFailureMessage());
                Logger.log("Status: \u001b[38;5;175mERROR\u001b[0m"); // Red

                printDevice(state.getDeviceInfo());

                printLabel("Desired capabilities:");
                Logger.log(new DeviceDetailsWrapper(state.getDeviceDetails()).prettyToString(), "\u001b[38;5;244m"); //Grey

                printLabel("Failure message:");
                Logger.log(state.getUserFailureMessage(), "\u001b[38;5;244m"); //Grey
            }

            Logger.log(Consts.DIVIDER); //Grey
        }
    }

    /**
     * Null device info prints nothing, so an errored device without info shows only its
     * capabilities and failure message.
     */
    private void printDevice(DeviceInfo device) {
        if (device == null) {
            return;
        }

        printLabel("\u001b[38;5;240mDevice:\u001b[0m");

        String identifier = device.getDeviceId() + " " + device.getManufacturer() + " " + device.getModel();
        Logger.log("\u001b[38;5;244m" + identifier + "\u001b[0m"); // Grey
    }

    private void printTestResults(List<TestResult> tests) {

        if (tests == null) {
            tests = new ArrayList<TestResult>();
        }

        long numberOfFailedTests = tests.stream().filter(testResult -> testResult.getStatus() == TestResult.Status.FAIL).count();
        long numberOfPassedTests = tests.stream().filter(testResult -> testResult.getStatus() == TestResult.Status.PASS).count();
        long numberOfIgnoredTests = tests.stream().filter(testResult -> testResult.getStatus() == TestResult.Status.IGNORED).count();

        printLabel("Results:");
        // When there are zero failed, passed and ignored tests, a single failure line is printed
        // instead of counts. TOTAL is the list size, so it can exceed the counts shown when
        // results have another status.
        if (numberOfFailedTests == 0 && numberOfPassedTests == 0 && numberOfIgnoredTests == 0) {
            System.out.println("\u001b[38;5;175mFAILED TO RUN ALL\u001b[0m");
        } else {
            System.out.println("\u001b[33m" + tests.size() + " TOTAL\u001b[0m");
            System.out.println("\u001b[38;5;175m" + numberOfFailedTests + " FAILED\u001b[0m"); // Red
            System.out.println("\u001b[38;5;115m" + numberOfPassedTests + " PASSED\u001b[0m"); // Green

            if (numberOfIgnoredTests > 0) {
                System.out.println(numberOfIgnoredTests + " IGNORED");
            }
        }
    }

    private void printLabel(String label) {
        System.out.println("\u001b[38;5;240m" + label + "\u001b[0m"); // Grey
    }

    /**
     * Logs each suite's failure once per distinct detailed message, tagged with the suite's
     * management id in brackets; suites with an empty user message are skipped.
     */
    private void printSuiteErrorMessages() {
        List<String> detailedErrorMessages = new ArrayList<>();

        for (TestSuiteExecutionState state : testSuiteExecutionStates) {
            if (!TextUtils.isEmpty(state.getUserFailureMessage()) && !detailedErrorMessages.contains(state.getDetailedFailureMessage())) {
                detailedErrorMessages.add(state.getDetailedFailureMessage());
                StringBuilder identifier = new StringBuilder("[");
                identifier.append(state.getManagementId());
                identifier.append("]");

                System.out.println("Got error message for device: " + identifier);
                Logger.logError(state.getUserFailureMessage(), state.getDetailedFailureMessage());
            }
        }
    }

    private void printTestReportURL(ManagementResult managementResult, String color) {
        // A missing result or report URL prints a fallback line in the given colour instead of
        // throwing.
        if (managementResult == null || managementResult.getReportUrl() == null) {
            Logger.log("Could not generate report ", color);
        } else {
            System.out.println("View the detailed report at:");
            Logger.log(managementResult.getReportUrl());
        }
    }

    @Override
    public void setFailBuildOnFailure(boolean failBuildOnFailure) {
        this.failBuildOnFailure = failBuildOnFailure;
    }

    /**
     * Clears per-device results and states, the suite list and both flags. The set of
     * already-logged failure messages is kept, so a message logged in an earlier session is not
     * logged again.
     */
    @Override
    public void resetSessionData() {
        Logger.logDebug("resetSessionData");
        this.deviceTestExecutionStates.clear();
        this.testSuiteExecutionStates.clear();
        this.deviceTestResults.clear();
        this.errorMessage = null;
        this.failBuildOnFailure = false;
    }
}
