/*
 * Runs runXcTests through Gradle against a CloudStandIn on one iOS device requested by platform
 * version, with both ipa files set in the DSL rather than as -P properties. It checks that the run
 * succeeds even with failBuildOnFailure on and that the zip holds both ipa names. It also checks
 * the printed device request, result line, summary and report link, reusing managementId from
 * AdbRealDeviceIT.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CloudStandIn;

/**
 * runXcTests in Gradle on sample/ (two passing test methods) against the management stand-in.
 */
class XcRealDeviceIT {

    @TempDir
    static Path tmp;
    static CloudStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = CloudStandIn.start(tmp.resolve("standin"));
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void passingRunOnAnIPhonePrintsTheSummaryAndSucceeds() throws Exception {
        // One DeviceDetails has only '17' set, and the ipa paths are relative to the copy.
        SampleProject project = SampleProject.copy(tmp, "instrumentedTest.devices = [new com.zalvavel.instrumentedtest.common.model.request.DeviceDetails(null, '17', null, null)]"
                + " as com.zalvavel.instrumentedtest.common.model.request.DeviceDetails[]\n"
                + "instrumentedTest { ipaPath = 'ios/App.ipa'; testIpaPath = 'ios/AppUITests-Runner.ipa' }");
        project.file("ios/App.ipa", "ipa");
        project.file("ios/AppUITests-Runner.ipa", "runner");
        // No app path is given on the command line, so the ipa paths come from the DSL.
        SampleProject.Run run = project.run(Map.of(), "runXcTests", "-PitmsServerUrl=" + standIn.httpUrl(),
                "-PfailBuildOnFailure=true");
        String output = run.output().replaceAll("\u001B\\[[;\\d]*m", "");
        assertEquals(0, run.exitCode(), output);
        String id = AdbRealDeviceIT.managementId(output);

        // Bare file names in the order app, then runner.
        assertEquals(List.of("App.ipa", "AppUITests-Runner.ipa"), standIn.management.zipEntries(id));
        // The printed request adds platformName iOS and index 1 to the version given in the DSL.
        assertTrue(output.contains("devices: [{\"platformName\":\"iOS\",\"platformVersion\":\"17\",\"index\":1}]"), output);
        assertTrue(output.contains("Device: 00008110-001A2B3C4D5E Apple iPhone 14: TestResult{className: com.example.LoginTest, methodName: logoutWorks, status: PASS}"), output);
        // Unlike a failing run, no "Your task finished with errors." line follows TOTAL SUMMARY.
        assertTrue(output.contains("TOTAL SUMMARY\nFAILED TO RUN ON 0 devices\nRAN SUCCESSFULLY ON 1 device\n"), output);
        assertTrue(output.contains("DEVICE 1\nStatus:  ENDED \nDevice:\n00008110-001A2B3C4D5E Apple iPhone 14\nResults:\n2 TOTAL\n0 FAILED\n2 PASSED\n"), output);
        assertTrue(output.contains("View the detailed report at:\n" + standIn.httpUrl() + "/management/report/" + id), output);
        // failBuildOnFailure is on, so success confirms that both tests passed.
        assertTrue(output.contains("BUILD SUCCESSFUL"), output);
    }
}
