/*
 * Tests SessionDataManagerImpl by feeding it device status answers through poll and capturing what
 * produceFinalTestReport prints through finalReport. Each test runs two sessions on one manager
 * with resetSessionData between them, so they also check that tallies and a forced failure do not
 * carry over. Assertions work on the printed text after colour codes are stripped and line
 * separators are turned into newlines, with any thrown message appended at the end.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.instrumentedtest.common.model.device.DeviceInfo;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.services.common.model.state.ProgressStatus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SessionDataManagerImplTest {

    private final SessionDataManagerImpl manager = new SessionDataManagerImpl();

    /** One status answer for device 1 (a Pixel 7) with the given new results. */
    private void poll(ProgressStatus status, TestResult.Status... results) {
        // Each call builds a fresh state for the same device number 1, so repeated polls describe
        // one device over time rather than adding devices; two polls still report 1 device.
        DeviceTestExecutionState state = new DeviceTestExecutionState();
        state.setDeviceDetails(new DeviceDetails("Android", null, null, 1));
        state.setDeviceInfo(new DeviceInfo("2A111", "Google", "Pixel 7"));
        state.setProgressStatus(status);
        for (TestResult.Status result : results) {
            state.getTestResults().add(new TestResult("com.example.LoginTest", "test" + result, result));
        }
        // An empty suite state is passed; only the device state carries data here.
        manager.handleTestResult(new TestSuiteExecutionState(), state);
    }

    /** The final report's output without colours, then "THREW <message>" when it threw. */
    private String finalReport(ManagementResult result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The real stream is kept so the finally block can restore it even when the report throws;
        // otherwise later output would go into this buffer.
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        String thrown = "";
        try {
            manager.produceFinalTestReport(result);
        } catch (Exception e) {
            thrown = "THREW " + e.getMessage();
        } finally {
            System.setOut(original);
        }
        // The pattern removes ANSI colour sequences such as ESC[31m, and mapping the line
        // separator to a newline lets the expected strings match on any platform.
        return out.toString(StandardCharsets.UTF_8).replaceAll("\u001B\\[[;\\d]*m", "").replace(System.lineSeparator(), "\n") + thrown;
    }

    @Test
    void resultsAddUpAcrossPollsAndFailedTestsFailTheBuildOnlyWhenAsked() {
        manager.setFailBuildOnFailure(false);
        poll(ProgressStatus.IN_PROGRESS, TestResult.Status.PASS);
        // This second poll ends the device and adds three results, so the session holds four
        // results across both polls.
        poll(ProgressStatus.ENDED, TestResult.Status.FAIL, TestResult.Status.IGNORED, TestResult.Status.ASSUMPTION_FAILURE);
        String report = finalReport(null);
        assertTrue(report.contains("Your task finished with errors.\nFAILED TO RUN ON 0 devices\nRAN SUCCESSFULLY ON 1 device\n"), report);
        // ASSUMPTION_FAILURE counts only in TOTAL
        assertTrue(report.contains("Results:\n4 TOTAL\n1 FAILED\n1 PASSED\n1 IGNORED\n"), report);
        // A null ManagementResult gives this ending, and with failing the build switched off
        // nothing is thrown, since no THREW text follows.
        assertTrue(report.endsWith("Could not generate report \n"), report);

        // A new session starts from nothing
        manager.resetSessionData();
        manager.setFailBuildOnFailure(true);
        poll(ProgressStatus.ENDED, TestResult.Status.PASS);
        report = finalReport(new ManagementResult("http://127.0.0.1/report/1"));
        assertFalse(report.contains("Your task finished with errors."), report);
        assertTrue(report.contains("Results:\n1 TOTAL\n0 FAILED\n1 PASSED\n"), report);
        assertTrue(report.endsWith("View the detailed report at:\nhttp://127.0.0.1/report/1\n"), report);
    }

    @Test
    void deviceWithoutPassedOrFailedTestFailsTheBuildEvenWhenNotAsked() {
        manager.setFailBuildOnFailure(false);
        poll(ProgressStatus.ENDED, TestResult.Status.IGNORED);
        String report = finalReport(null);
        assertTrue(report.contains("Your task finished with errors.\nFAILED TO RUN ON 0 devices\nRAN SUCCESSFULLY ON 1 device\n"), report);
        assertTrue(report.contains("Results:\n1 TOTAL\n0 FAILED\n0 PASSED\n1 IGNORED\n"), report);
        // The only result is IGNORED, so the device has neither a pass nor a fail, and the report
        // throws although setFailBuildOnFailure(false) was set.
        assertTrue(report.endsWith("THREW Your build had errors"), report);

        // The forced setting does not outlive the session
        manager.resetSessionData();
        // After the reset a failed test prints errors but does not throw, so the forced failure
        // from the previous session did not persist.
        poll(ProgressStatus.ENDED, TestResult.Status.FAIL);
        report = finalReport(null);
        assertTrue(report.contains("Your task finished with errors."), report);
        assertFalse(report.contains("THREW"), report);
    }
}
