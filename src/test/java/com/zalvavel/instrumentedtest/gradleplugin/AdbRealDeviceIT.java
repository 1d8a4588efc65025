/*
 * Drives the runAdbTests Gradle task end to end against one CloudStandIn started for the whole
 * class, then checks the console text and what standIn.management recorded. run writes two apk
 * files into the copy, passes their paths and standIn.httpUrl() as -P properties, strips colour
 * codes and asserts the exit code before returning the output. managementId then pulls the printed
 * id, so a test can look up the uploaded zip and the report link. Both tests share standIn, so
 * each works in its own SampleProject copy under tmp.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CloudStandIn;

/**
 * runAdbTests in Gradle on sample/ against the management stand-in (its rules: failing methods
 * contain "fail"; it has a Galaxy S22 and a Pixel 7, nothing else).
 */
class AdbRealDeviceIT {

    @TempDir
    static Path tmp;
    static CloudStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Must run before any test, because run reads standIn.httpUrl() for -PitmsServerUrl.
        standIn = CloudStandIn.start(tmp.resolve("standin"));
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    /** Runs runAdbTests with the app files made here; the output comes back without colours. */
    static String run(SampleProject project, int expectedExit, String... args) throws Exception {
        String app = project.file("build/app-debug.apk", "app").toString();
        String testApp = project.file("build/app-debug-androidTest.apk", "test app").toString();
        List<String> command = new ArrayList<>(List.of("runAdbTests", "-PitmsServerUrl=" + standIn.httpUrl(),
                "-PappPath=" + app, "-PtestAppPath=" + testApp));
        command.addAll(List.of(args));
        SampleProject.Run run = project.run(Map.of(), command.toArray(new String[0]));
        // Removes ANSI colour sequences such as ESC[0;31m, so the multi-line contains checks
        // compare plain text.
        String output = run.output().replaceAll("\u001B\\[[;\\d]*m", "");
        // The output is the assertion message, so a wrong exit code shows the whole Gradle log.
        assertEquals(expectedExit, run.exitCode(), output);
        return output;
    }

    static String managementId(String output) {
        // find takes the first match, and \S+ stops the id at the first whitespace.
        Matcher matcher = Pattern.compile("Your management id: (\\S+)").matcher(output);
        assertTrue(matcher.find(), output);
        return matcher.group(1);
    }

    @Test
    void failedTestFailsTheBuildWhenAskedAfterTheFullReport() throws Exception {
        // Two method names are joined by ';' and logoutFails is the one expected to fail; exit
        // code 1 is expected because failBuildOnFailure=true.
        String output = run(SampleProject.copy(tmp, ""), 1, "-PtestMethodNames=loginWorks;logoutFails", "-PfailBuildOnFailure=true");
        String id = managementId(output);

        // Entries are bare file names, app before test app, not the paths passed on the command
        // line.
        assertEquals(List.of("app-debug.apk", "app-debug-androidTest.apk"), standIn.management.zipEntries(id));
        assertTrue(output.contains("Device: R58N31ABCDE Samsung Galaxy S22: Installing app-debug.apk, app-debug-androidTest.apk"), output);
        assertTrue(output.contains("Device: R58N31ABCDE Samsung Galaxy S22: TestResult{className: com.example.LoginTest, methodName: logoutFails, status: FAIL}"), output);
        // The device that ran counts under RAN SUCCESSFULLY even with a failed test, because
        // FAILED TO RUN counts devices, not tests.
        assertTrue(output.contains("TOTAL SUMMARY\nYour task finished with errors.\nFAILED TO RUN ON 0 devices\nRAN SUCCESSFULLY ON 1 device\n"), output);
        // The Status line is matched with its exact spacing: two spaces before ENDED and one
        // after. 2 TOTAL is 1 FAILED plus 1 PASSED.
        assertTrue(output.contains("DEVICE 1\nStatus:  ENDED \nDevice:\nR58N31ABCDE Samsung Galaxy S22\nResults:\n2 TOTAL\n1 FAILED\n1 PASSED\n"), output);
        assertTrue(output.contains("View the detailed report at:\n" + standIn.httpUrl() + "/management/report/" + id), output);
        assertTrue(output.contains("> Your build had errors"), output);
    }

    @Test
    void unservedDeviceEndsInErrorAndFailsTheBuild() throws Exception {
        String devices = "instrumentedTest.devices = [new com.zalvavel.instrumentedtest.common.model.request.DeviceDetails(null, '13', 'Pixel 7', null),"
                + " new com.zalvavel.instrumentedtest.common.model.request.DeviceDetails(null, null, 'Nokia 3310', null)]"
                + " as com.zalvavel.instrumentedtest.common.model.request.DeviceDetails[]";
        // No failBuildOnFailure is set here, yet exit code 1 is expected, because a device ending
        // in ERROR fails the build by itself.
        String output = run(SampleProject.copy(tmp, devices), 1);
        String failure = "No available device matches the desired capabilities (model Nokia 3310, platform version any)";

        assertTrue(output.contains("TOTAL SUMMARY\nYour task finished with errors.\nFAILED TO RUN ON 1 device\nRAN SUCCESSFULLY ON 1 device\n"), output);
        assertTrue(output.contains("DEVICE 1\nStatus:  ENDED \nDevice:\n2A111FDH300ABC Google Pixel 7\nResults:\n2 TOTAL\n0 FAILED\n2 PASSED\n"), output);
        // The unserved device is shown by its desired capabilities instead of a device name. No
        // platform version line appears, matching "platform version any" in the failure message.
        assertTrue(output.contains("DEVICE 2\nStatus: ERROR\nDesired capabilities:\nplatformName: Android\nmodel: Nokia 3310\nFailure message:\n" + failure + "\n"), output);
        // Reported on every status call, printed once as it comes and once in the summary
        assertEquals(2, output.split(Pattern.quote(failure), -1).length - 1, output);
        assertTrue(output.contains("> Your build had errors"), output);
    }
}
