/*
 * Runs runEspressoVDTests through Gradle against a CloudStandIn started with the name demo, then
 * checks the console output, the session request standIn.sessions recorded and the zip
 * standIn.upload received. start builds one environment, with GRADLE_OPTS from
 * standIn.gradleOpts() and NASE_BACKEND_URL from the sessions base URL, and every run passes it.
 * The tests share standIn, so tests that prove nothing was sent count sessions and uploads before
 * the run and compare them afterwards instead of expecting zero. entries turns uploaded zip bytes
 * into a name-to-content map and is reused by XCVDIT.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CloudStandIn;

/** runEspressoVDTests in Gradle on a copy of sample/ against the stand-in. */
class EspressoVDIT {
    @TempDir
    static Path tmp;
    static CloudStandIn standIn;
    static Map<String, String> env;

    @BeforeAll
    static void start() throws Exception {
        standIn = CloudStandIn.start(tmp.resolve("standin"), "demo");
        // GRADLE_OPTS sets JVM options for the Gradle process that SampleProject.run starts. Both
        // values are fixed once standIn is up.
        env = Map.of("GRADLE_OPTS", standIn.gradleOpts(), "NASE_BACKEND_URL", standIn.sessions.baseUrl());
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @Test
    void runUploadsAppsPrintsResultsAndFailsTheBuildOnAFailedTest() throws Exception {
        // Three methods run on two devices, and failBuildOnFailure is set, so the failing
        // checkoutFails must end the build with a non-zero exit.
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest {\n"
                + "    testMethodNames = ['loginWorks', 'checkoutFails', 'promoSkipped']\n"
                + "    numOfDevices = 2\n    failBuildOnFailure = true\n}");
        Path app = sample.file("out/app-debug.apk", "app bytes");
        Path testApp = sample.file("out/app-debug-androidTest.apk", "test app bytes");

        // The absolute paths of the two files just written go in as -P properties.
        SampleProject.Run run = sample.run(env, "runEspressoVDTests", "-PappPath=" + app, "-PtestAppPath=" + testApp);

        String out = run.output();
        assertNotEquals(0, run.exitCode(), out);
        assertTrue(out.contains("Some tests failed"), out);
        Matcher id = Pattern.compile("Your session id: (\\S+)").matcher(out);
        assertTrue(id.find(), out);
        String sessionId = id.group(1);
        assertTrue(standIn.sessions.sessionIds().contains(sessionId), out);
        // each of the two devices printed its own lines, tagged with its execution and device
        Matcher line = Pattern.compile("\\[([0-9a-f]{12})] \\[Android Emulator - 15] checkoutFails: FAILED").matcher(out);
        // Collects the 12-hex-digit execution tag of each checkoutFails line. Two distinct tags
        // show that each device printed its own line, rather than one device printing twice.
        Set<String> executions = new HashSet<>();
        while (line.find()) {
            executions.add(line.group(1));
        }
        assertEquals(2, executions.size(), out);
        // Cuts out the summary block so the counts are not matched elsewhere in the log. If either
        // marker is missing, indexOf gives -1 and substring throws.
        String total = out.substring(out.indexOf("Total Summary"), out.indexOf("Run successfully on 2 devices"));
        // Three methods on two devices give six results. Total 4 is the 2 passed plus the 2
        // failed, with the 2 skipped counted apart.
        for (String count : List.of("Total: 4", "Passed: 2", "Failed: 2", "Skipped: 2")) {
            assertTrue(total.contains(count), total);
        }
        // The demo name given to CloudStandIn.start becomes the host's first label, and the
        // session id is the value of the percent-encoded tags[0] parameter.
        assertTrue(out.contains("Report url: https://demo.app.zalvavel.com/reporting/library?tags%5B0%5D=" + sessionId), out);

        JsonObject request = standIn.sessions.request(sessionId);
        assertEquals("ESPRESSO", request.get("framework").getAsString());
        // artifactKey in the request names the upload, so null here means no zip was stored under
        // that key.
        byte[] zip = standIn.upload.bytes(request.get("artifactKey").getAsString());
        assertNotNull(zip, request.toString());
        // Zip entries are bare file names holding exactly the text written above.
        assertEquals(Map.of("app-debug.apk", "app bytes", "app-debug-androidTest.apk", "test app bytes"), entries(zip));
    }

    /**
     * The file in the assets folder is read, the DSL wins over it, -P over both; the device count
     * is capped at 100; a test app in the repository (with useOnlyTestApp from the DSL) is not uploaded;
     * devicesVersionFilter from the DSL is kept in the task's configuration.
     */
    @Test
    void configurationFromAssetsDslAndCommandLine() throws Exception {
        // useOnlyTestApp and devicesVersionFilter come only from the DSL here. The rest comes from
        // the assets file and the command line.
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest { useOnlyTestApp = true; devicesVersionFilter = 'latest' }");
        // The file asks for 150 devices, a repository test app, fileJob, fileProject and the
        // method fromFile; the asserts below show which of these survive.
        sample.file("src/main/assets/perfecto/instrumentedTest/configFile.json", "{\"numOfDevices\": 150,"
                + " \"testAppPath\": \"repository://tests.apk\", \"jobName\": \"fileJob\","
                + " \"projectName\": \"fileProject\", \"testMethodNames\": [\"fromFile\"]}");
        // Taken first because standIn is shared with the other tests.
        int uploads = standIn.upload.uploads().size();

        // Only jobName is given on the command line, with no app path at all.
        SampleProject.Run run = sample.run(env, "runEspressoVDTests", "-PjobName=cliJob");

        String out = run.output();
        assertEquals(0, run.exitCode(), out);
        // The file's 150 devices are capped to 100.
        assertTrue(out.contains("Run successfully on 100 devices"), out);
        assertTrue(out.contains("devicesVersionFilter: latest"), out);
        List<String> ids = standIn.sessions.sessionIds();
        // Takes the last recorded session id as this run's session.
        JsonObject request = standIn.sessions.request(ids.get(ids.size() - 1));
        assertEquals(100, request.getAsJsonArray("capabilitiesList").size());
        JsonObject reporting = request.getAsJsonObject("reporting");
        assertEquals("cliJob", reporting.getAsJsonObject("job").get("name").getAsString());
        // jobName from -P beats fileJob, while projectName is set only in the file and so
        // survives.
        assertEquals("fileProject", reporting.getAsJsonObject("project").get("name").getAsString());
        JsonObject framework = request.getAsJsonObject("frameworkSessionData");
        // fromFile does not appear, so the method names set in the build script win over the file.
        assertEquals("[\"loginWorks\",\"logoutWorks\"]", framework.getAsJsonObject("testParameters").get("methodNames").toString());
        assertEquals("tests.apk", framework.get("testApp").getAsString());
        assertEquals("", request.get("artifactKey").getAsString());
        // The count is the same as before the run, because the repository test app and
        // useOnlyTestApp left nothing local to upload.
        assertEquals(uploads, standIn.upload.uploads().size());
    }

    /** An app that cannot be zipped stops the task, where it once uploaded an empty zip and ran. */
    @Test
    void appThatCannotBeZippedStopsTheTaskBeforeAnyUpload() throws Exception {
        // useOnlyTestApp is on, yet an app path is given below, and it is that missing file that
        // must stop the task.
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest.useOnlyTestApp = true");
        Path testApp = sample.file("out/app-debug-androidTest.apk", "test app bytes");
        int sessions = standIn.sessions.sessionIds().size();
        int uploads = standIn.upload.uploads().size();

        // out/absent.apk is never created in the copy.
        SampleProject.Run run = sample.run(env, "runEspressoVDTests", "-PappPath=out/absent.apk", "-PtestAppPath=" + testApp);

        assertNotEquals(0, run.exitCode(), run.output());
        assertTrue(run.output().contains("absent.apk"), run.output());
        // Both counts are compared in one list, showing that neither a session nor an upload was
        // made.
        assertEquals(List.of(sessions, uploads), List.of(standIn.sessions.sessionIds().size(), standIn.upload.uploads().size()));
    }

    @Test
    void missingTokenStopsTheTask() throws Exception {
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest.securityToken = null");
        int sessions = standIn.sessions.sessionIds().size();

        // Repository paths need no upload, so the null token set above is the only reason left to
        // fail.
        SampleProject.Run run = sample.run(env, "runEspressoVDTests", "-PappPath=repository://a.apk", "-PtestAppPath=repository://t.apk");

        assertNotEquals(0, run.exitCode(), run.output());
        assertTrue(run.output().contains("No token has been specified"), run.output());
        // No session was created before the token check stopped the task.
        assertEquals(sessions, standIn.sessions.sessionIds().size());
    }

    static Map<String, String> entries(byte[] zip) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // getNextEntry returns null after the last entry, which ends the loop.
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // readAllBytes reads only the current entry, and directories map to an empty
                // string. Text is decoded with the platform default charset, and a repeated name
                // keeps the later content.
                entries.put(entry.getName(), entry.isDirectory() ? "" : new String(in.readAllBytes()));
            }
        }
        return entries;
    }
}
