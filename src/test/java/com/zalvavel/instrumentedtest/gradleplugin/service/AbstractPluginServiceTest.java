/*
 * Tests the execute flow of AbstractPluginService through RecordingService, a subclass that logs
 * each hook it reaches and can be made to fail when fetching the id or the status. The real
 * AdbPluginService and XcPluginService are wired beside it in one Spring context. Each logged run
 * here calls the hooks in the order id, start, status, then end or abort, and ends with reset. The
 * tests check which runs abort, what the upload zip holds, that the zip is deleted, how names are
 * written, and that the factories' base URL returns to its default after a run against a given
 * server.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.AdbGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XcGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.AdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.TestManagementApiRestClient;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.XcTestManagementApiServiceFactory;
import com.zalvavel.services.common.model.state.ProgressStatus;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.CloudStandIn;

class AbstractPluginServiceTest {

    /** Records what execute calls; the status call answers finalState or throws statusFailure. */
    public static class RecordingService extends AbstractPluginService {
        /**
         * Fixed per instance, so the abort entry can be checked against the id this service handed
         * out.
         */
        final UUID id = UUID.randomUUID();
        /**
         * Hook names in call order; each getBean returns a fresh bean whose list starts empty.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * When set, getManagementId throws this instead of returning id.
         */
        ApiServiceException idFailure;
        ApiServiceException statusFailure;
        /**
         * The initializer below sets this to ENDED, so a run with no setup finishes normally.
         */
        TestSuiteExecutionState finalState = new TestSuiteExecutionState();
        boolean includeTestApp = true;
        /**
         * Kept so a test can check, after execute, that the file has been deleted.
         */
        File zipFile;
        /**
         * Read while startManagement runs, because the zip no longer exists once execute returns.
         */
        List<String> zipEntries;

        {
            finalState.setProgressStatus(ProgressStatus.ENDED);
        }

        @Override
        protected UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws ApiServiceException {
            calls.add("id");
            if (idFailure != null) {
                throw idFailure;
            }
            return id;
        }

        @Override
        protected void startManagement(File zipFile, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, UUID managementId,
                                       ManagementSettings managementSettings, UserSettings userSettings, IGradlePluginConfigurationWrapper configuration,
                                       NetworkEmulationDetails networkEmulationDetails, VitalsMonitoringDetails vitalsMonitoringDetails,
                                       LocationMockDetails locationMockDetails) {
            calls.add("start");
            this.zipFile = zipFile;
            // A run with nothing local to send passes null, and no entries are read.
            if (zipFile != null) {
                try (ZipFile zip = new ZipFile(zipFile)) {
                    zipEntries = zip.stream().map(e -> e.getName()).toList();
                } catch (IOException e) {
                    // This override declares no checked exceptions, so the IOException is wrapped.
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        protected TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException {
            calls.add("status");
            if (statusFailure != null) {
                throw statusFailure;
            }
            return finalState;
        }

        @Override
        protected ManagementResult endManagement(UUID managementId) {
            calls.add("end");
            // A fixed report link; no request is made.
            return new ManagementResult("http://127.0.0.1/report");
        }

        @Override
        protected void abortManagement(UUID managementId) {
            // The id is part of the entry, so a test can check that the same management was
            // aborted.
            calls.add("abort " + managementId);
        }

        @Override
        protected void resetSessionData() {
            // super is called first so the real session reset still runs.
            super.resetSessionData();
            calls.add("reset");
        }

        @Override
        protected Boolean shouldIncludeTestApp(IGradlePluginConfigurationWrapper configuration) {
            // Controls whether the test app goes into the zip; one test flips it to false.
            return includeTestApp;
        }
    }

    /**
     * Static and shared, so the apps folder and the standIn folder used by the last test both live
     * here.
     */
    @TempDir
    static Path tmp;
    static AnnotationConfigApplicationContext context;

    /** The services as PluginServiceLocator wires them, with the recording one beside them. */
    @BeforeAll
    static void createContext() {
        context = new AnnotationConfigApplicationContext();
        context.registerBean(CustomProgressLoggerFactory.class);
        context.registerBean(AdbTestManagementApiServiceFactory.class);
        context.registerBean(XcTestManagementApiServiceFactory.class);
        // Prototype scope gives each plugin service its own session data manager.
        context.registerBean(SessionDataManagerImpl.class, d -> d.setScope(BeanDefinition.SCOPE_PROTOTYPE));
        context.registerBean(AdbPluginService.class);
        context.registerBean(XcPluginService.class);
        // Prototype scope makes each getBean return a new RecordingService with empty calls, which
        // run relies on when it is called four times in one test.
        context.registerBean(RecordingService.class, d -> d.setScope(BeanDefinition.SCOPE_PROTOTYPE));
        // Creates the singletons only after every bean is registered.
        context.refresh();
    }

    @AfterAll
    static void closeContext() {
        context.close();
    }

    /**
     * setDefaultParameters goes first, so the cloud URL, token and single device set after it are
     * not overwritten.
     */
    private static <T extends IGradlePluginConfigurationWrapper> T configure(T configuration) {
        configuration.setDefaultParameters();
        configuration.setCloudURL("demo.mobilecloud.example");
        configuration.setSecurityToken("token");
        configuration.setDevices(new DeviceDetails[]{new DeviceDetails(null, null, null, 1)});
        return configuration;
    }

    private static String file(String name) throws IOException {
        Path path = tmp.resolve("apps").resolve(name);
        Files.createDirectories(path.getParent());
        // Writes the name as the file's content and returns the path as a string for the setters.
        return Files.writeString(path, name).toString();
    }

    /**
     * finalStatus sets what the status call reports, and thrown is the exception type that execute
     * must end with.
     */
    private static RecordingService run(ProgressStatus finalStatus, ApiServiceException idFailure, ApiServiceException statusFailure, Class<? extends Exception> thrown) {
        RecordingService service = context.getBean(RecordingService.class);
        service.finalState.setProgressStatus(finalStatus);
        // A status that fails the run produces an exception whose message ends with this text.
        service.finalState.setUserFailureMessage("user message");
        service.idFailure = idFailure;
        service.statusFailure = statusFailure;
        Exception e = assertThrows(thrown, () -> service.execute(null, configure(new AdbGradlePluginConfigurationWrapper(new BaseGradlePluginConfiguration()))));
        // Either an injected failure comes out unwrapped as the same object, or the message
        // carries the state's user message, as in "...: user message".
        assertTrue(e == idFailure || e == statusFailure || e.getMessage().endsWith(": user message"), e.toString());
        return service;
    }

    @Test
    void onlyAManagementStillOpenIsAborted() {
        // The status call throws after start, so the management is still open and is aborted with
        // the same id before reset.
        RecordingService service = run(null, null, new ApiServiceException("lost"), ApiServiceException.class);
        assertEquals(List.of("id", "start", "status", "abort " + service.id, "reset"), service.calls);

        // The id call fails, so nothing was started and there is nothing to abort.
        assertEquals(List.of("id", "reset"), run(null, new ApiServiceException("no id"), null, ApiServiceException.class).calls);
        // An ABORTED state gets no end and no abort, yet the run still throws.
        assertEquals(List.of("id", "start", "status", "reset"), run(ProgressStatus.ABORTED, null, null, PluginServiceException.class).calls);
        // A failed suite is ended and reported before the task fails
        assertEquals(List.of("id", "start", "status", "end", "reset"), run(ProgressStatus.FAILED, null, null, PluginServiceException.class).calls);
    }

    @Test
    void zipHoldsTheLocalAppFilesAndIsDeletedAfterTheRun() throws Exception {
        AdbGradlePluginConfigurationWrapper configuration = configure(new AdbGradlePluginConfigurationWrapper(new BaseGradlePluginConfiguration()));
        configuration.setAppPath(file("app.apk"));
        configuration.setAndroidAppPath(file("app.aab"));
        configuration.setTestAppPath(file("app-androidTest.apk"));
        RecordingService service = context.getBean(RecordingService.class);
        service.execute(null, configuration);
        // The aab takes the app's place in the zip, and app.apk is left out.
        assertEquals(List.of("app.aab", "app-androidTest.apk"), service.zipEntries);
        // The zip is deleted once execute returns.
        assertFalse(service.zipFile.exists());

        configuration.setUseOnlyTestApp(true);
        service = context.getBean(RecordingService.class);
        service.execute(null, configuration);
        // useOnlyTestApp drops the app and keeps only the test apk.
        assertEquals(List.of("app-androidTest.apk"), service.zipEntries);

        // Nothing local to send: repository paths and a test app the service leaves out
        configuration.setUseOnlyTestApp(false);
        configuration.setAndroidAppPath("repository://apps/app.aab");
        service = context.getBean(RecordingService.class);
        service.includeTestApp = false;
        service.execute(null, configuration);
        // No zip is made at all when the aab is a repository path and the test app is excluded.
        assertNull(service.zipFile);
    }

    @Test
    void fileNameInTheZipOrRepositoryPath() {
        RecordingService service = context.getBean(RecordingService.class);
        // null gives null.
        assertNull(service.getFileNameOrPath(null));
        // Repository paths pass through unchanged.
        assertEquals("repository://apps/app.apk", service.getFileNameOrPath("repository://apps/app.apk"));
        // A local path becomes the bare file name.
        assertEquals("app.apk", service.getFileNameOrPath(tmp.resolve("build/app.apk").toString()));
    }

    @Test
    void runsLeaveTheFactoriesAtTheDefaultAddressAndXcSendsTheRunnerOnlyForUiTests() throws Exception {
        // Nothing listens on port 1: the run fails at the first call
        AdbGradlePluginConfigurationWrapper adb = configure(new AdbGradlePluginConfigurationWrapper(new BaseGradlePluginConfiguration()));
        adb.setAppPath(file("app.apk"));
        adb.setTestAppPath(file("app-androidTest.apk"));
        adb.setItmsServerUrl("http://127.0.0.1:1");
        assertThrows(ApiServiceException.class, () -> context.getBean(AdbPluginService.class).execute(null, adb));
        // Even after the failed run, the factory is back at the default address, so one run's
        // server URL does not carry into the next.
        assertEquals(TestManagementApiRestClient.DEFAULT_BASE_URL, context.getBean(AdbTestManagementApiServiceFactory.class).getBaseUrl());

        // Started only here, for the Xc half of the test.
        CloudStandIn standIn = CloudStandIn.start(tmp.resolve("standin"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Kept so the finally block can put System.out back.
        PrintStream original = System.out;
        try {
            XcGradlePluginConfigurationWrapper xc = configure(new XcGradlePluginConfigurationWrapper(new BaseGradlePluginConfiguration()));
            xc.setAppPath(file("App.ipa"));
            xc.setTestAppPath(file("AppUITests-Runner.ipa"));
            // With UI tests off, the runner ipa is left out of the zip.
            xc.setRunUiTests(false);
            xc.setItmsServerUrl(standIn.httpUrl());
            // Captures the printed management id.
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            context.getBean(XcPluginService.class).execute(null, xc);
        } finally {
            // Restored even if execute throws, and standIn is stopped the same way.
            System.setOut(original);
            standIn.stop();
        }
        Matcher id = Pattern.compile("Your management id: (\\S+)").matcher(out.toString(StandardCharsets.UTF_8));
        assertTrue(id.find(), out.toString(StandardCharsets.UTF_8));
        // Only App.ipa was sent, confirming the runner was excluded.
        assertEquals(List.of("App.ipa"), standIn.management.zipEntries(id.group(1)));
        // The Xc factory is also back at the default address, here after a successful run.
        assertEquals(TestManagementApiRestClient.DEFAULT_BASE_URL, context.getBean(XcTestManagementApiServiceFactory.class).getBaseUrl());
    }
}
