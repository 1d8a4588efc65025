/*
 * Runs runXCVDTests through Gradle against a CloudStandIn named demo, with the same GRADLE_OPTS
 * and NASE_BACKEND_URL environment as EspressoVDIT. One test points at a local .xctestproducts
 * folder and checks the failing build, the summary, the XCTEST request and the uploaded zip. The
 * other points at a repository zip and checks that a passing run stays green and uploads nothing.
 * Both share standIn, so upload counts are compared before and after the run.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CloudStandIn;

/** runXCVDTests in Gradle on a copy of sample/ against the stand-in. */
class XCVDIT {
    @TempDir
    static Path tmp;
    static CloudStandIn standIn;
    static Map<String, String> env;

    @BeforeAll
    static void start() throws Exception {
        standIn = CloudStandIn.start(tmp.resolve("standin"), "demo");
        env = Map.of("GRADLE_OPTS", standIn.gradleOpts(), "NASE_BACKEND_URL", standIn.sessions.baseUrl());
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @Test
    void runUploadsProductsPrintsResultsAndFailsTheBuildOnAFailedTest() throws Exception {
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest.failBuildOnFailure = true");
        // The file sits two levels inside MyApp.xctestproducts, and the run below is given that
        // folder, the parent of its parent.
        Path plist = sample.file("MyApp.xctestproducts/Tests/Info.plist", "<plist/>");

        SampleProject.Run run = sample.run(env, "runXCVDTests", "-PxctestProductsPath=" + plist.getParent().getParent(),
                "-PtestMethodNames=testLogin;testCheckoutFails;testSkipped");

        String out = run.output();
        assertNotEquals(0, run.exitCode(), out);
        assertTrue(out.contains("Some tests failed"), out);
        Matcher id = Pattern.compile("Your session id: (\\S+)").matcher(out);
        assertTrue(id.find(), out);
        String sessionId = id.group(1);
        // One iPhone Simulator device printed the failing line with its 12-hex-digit execution
        // tag.
        assertTrue(Pattern.compile("\\[[0-9a-f]{12}] \\[iPhone Simulator - 18] testCheckoutFails: FAILED").matcher(out).find(), out);
        // Total 2 is the 1 passed plus the 1 failed; the skipped result is counted apart.
        String total = out.substring(out.indexOf("Total Summary"), out.indexOf("Run successfully on 1 devices"));
        for (String count : List.of("Total: 2", "Passed: 1", "Failed: 1", "Skipped: 1")) {
            assertTrue(total.contains(count), total);
        }
        assertTrue(out.contains("Report url: https://demo.app.zalvavel.com/reporting/library?tags%5B0%5D=" + sessionId), out);

        JsonObject request = standIn.sessions.request(sessionId);
        assertEquals("XCTEST", request.get("framework").getAsString());
        byte[] zip = standIn.upload.bytes(request.get("artifactKey").getAsString());
        assertNotNull(zip, request.toString());
        // The entry path starts with the folder name, so the folder is zipped under its own name.
        assertEquals("<plist/>", EspressoVDIT.entries(zip).get("MyApp.xctestproducts/Tests/Info.plist"));
    }

    @Test
    void productsInTheRepositoryAreNotUploadedAndPassingTestsKeepTheBuildGreen() throws Exception {
        // failBuildOnFailure is on, so the exit code 0 below also shows that no test failed.
        SampleProject sample = SampleProject.copy(tmp, "instrumentedTest.failBuildOnFailure = true");
        int uploads = standIn.upload.uploads().size();

        SampleProject.Run run = sample.run(env, "runXCVDTests", "-PxctestProductsPath=repository://MyApp.zip");

        String out = run.output();
        assertEquals(0, run.exitCode(), out);
        // The name printed after the bracketed tag is the file name from the repository path.
        assertTrue(out.contains("] Installing MyApp.zip"), out);
        List<String> ids = standIn.sessions.sessionIds();
        // The repository path without its prefix becomes the artifactKey.
        assertEquals("MyApp.zip", standIn.sessions.request(ids.get(ids.size() - 1)).get("artifactKey").getAsString());
        // A repository path causes no upload.
        assertEquals(uploads, standIn.upload.uploads().size());
    }
}
