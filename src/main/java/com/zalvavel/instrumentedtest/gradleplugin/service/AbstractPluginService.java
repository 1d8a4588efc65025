/*
 * Subclasses provide the five abstract calls to the management service and may override
 * shouldIncludeTestApp, getFileNameOrPath and resetSessionData. Everything else runs in execute,
 * in a fixed order. The injected session data manager gathers what the status reports bring in
 * across a run, and it is cleared at the end of the run. progressNotificationManager and baseUrl
 * are shared with subclasses: the first must be set before getManagementId runs, and the second is
 * the address used for proxy detection.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.LocationMockConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.NetworkEmulationConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.TextUtils;
import com.zalvavel.instrumentedtest.gradleplugin.model.VitalsMonitoringConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.PerfectoGradleTask;
import com.zalvavel.instrumentedtest.gradleplugin.service.proxy.ProxySettingsManager;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.TestManagementApiRestClient;
import com.zalvavel.services.common.model.state.ProgressStatus;
import com.zalvavel.services.common.utils.ZipFilesUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.gradle.api.Project;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs a test suite on real devices through the management service. execute builds the request
 * parts from the configuration and zips the app files, then: getManagementId, startManagement,
 * polling of getTestSuiteExecutionState until the suite is over (each device state goes to the
 * session data manager), endManagement and the final report. A failure while the management is
 * open aborts it; resetSessionData always runs last.
 */
public abstract class AbstractPluginService implements IPluginService {

    /**
     * 10,000 ms, which is 10 s, allowed for the proxy detection's connection.
     */
    private static final int PROXY_CONNECTION_TIMEOUT_MS = 10_000;
    /**
     * One second between status requests, plus the time each request takes, so a five-minute run
     * makes roughly 300 requests.
     */
    private static final long STATUS_POLLING_INTERVAL_MS = 1_000;

    /**
     * Injected by the Spring context that PluginServiceLocator builds; it supplies the Gradle
     * progress logger for the upload display.
     */
    @Autowired
    private CustomProgressLoggerFactory progressLoggerFactory;

    /**
     * Registered with prototype scope in the locator, so each service has its own instance; it
     * builds up state across polls until resetSessionData clears it.
     */
    @Autowired
    private ISessionDataManager sessionDataManager;

    /**
     * Shows the upload of the app files in Gradle's status line; set by execute before
     * getManagementId hands it to the management client.
     */
    protected IProgressNotificationManager progressNotificationManager;

    /**
     * The management service address the factories start with; subclasses restore it in
     * resetSessionData after an itmsServerUrl override.
     */
    protected String baseUrl = TestManagementApiRestClient.DEFAULT_BASE_URL;

    @Override
    public void execute(Project project, IGradlePluginConfigurationWrapper configuration) throws Exception {
        // Stays null until the service has assigned an id, and the catch aborts only once it is
        // set.
        UUID managementId = null;
        // Set once the suite reached a final state; only an open management is aborted.
        boolean suiteOver = false;
        // Stays null when there is no local file to send, so finally has nothing to delete.
        File zipFile = null;

        try {
            // Runs before any call to the management service, so every later request uses the
            // detected proxy.
            configureProxySettings(configuration);
            sessionDataManager.setFailBuildOnFailure(configuration.isFailBuildOnFailure());
            // Must be set before getManagementId, which hands it to the management client.
            progressNotificationManager = createProgressNotificationManager(project);

            // Every request part and the zip are built before any id is requested, so a
            // configuration or zipping error fails with managementId still null and nothing to
            // abort.
            ManagementSettings managementSettings = new ManagementSettings(configuration.getCloudURL(), configuration.getSecurityToken());
            UserSettings userSettings = createUserSettings(configuration);
            TestExecutionDetails testExecutionDetails = createTestExecutionDetails(configuration);
            DevicesDetails devicesDetails = createDevicesDetails(configuration.getDevices());
            NetworkEmulationDetails networkEmulationDetails = createNetworkEmulationDetails(configuration.getNetworkEmulationConfiguration());
            VitalsMonitoringDetails vitalsMonitoringDetails = createVitalsMonitoringDetails(configuration.getVitalsMonitoringConfiguration());
            LocationMockDetails locationMockDetails = createLocationMockDetails(configuration.getLocationMockConfiguration());
            zipFile = zipApplicationFiles(configuration);

            // From here on, a failure before the suite ends aborts this management in the catch.
            managementId = getManagementId(configuration);
            Logger.log("Your management id: " + managementId);

            startManagement(zipFile, devicesDetails, testExecutionDetails, managementId, managementSettings, userSettings,
                    configuration, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);

            // Blocks while polling and returns only with a final state.
            TestSuiteExecutionState finalState = waitForTestSuiteEnd(managementId);
            // The suite has ended on the service side, so a failure after this point must not
            // abort it.
            suiteOver = true;

            // An aborted run skips endManagement and the final report; since suiteOver is true,
            // the catch does not abort it a second time.
            if (finalState.getProgressStatus() == ProgressStatus.ABORTED) {
                throw new PluginServiceException("The test run was aborted" + describeFailure(finalState));
            }

            // A FAILED run is still ended, and its report is produced, before the task fails.
            ManagementResult managementResult = endManagement(managementId);
            if (finalState.getProgressStatus() == ProgressStatus.FAILED) {
                Logger.logError(finalState.getUserFailureMessage(), finalState.getDetailedFailureMessage());
            }
            // Reached for ENDED and FAILED only, with the report address from endManagement.
            sessionDataManager.produceFinalTestReport(managementResult);

            // Thrown after the report, so the user gets the results before the build fails.
            if (finalState.getProgressStatus() == ProgressStatus.FAILED) {
                throw new PluginServiceException("The test run failed" + describeFailure(finalState));
            }
        } catch (Exception e) {
            // For example, a null status report while polling, with the id set, leads to an abort,
            // while a failure inside getManagementId leaves the id null and skips the abort.
            if (managementId != null && !suiteOver) {
                abortQuietly(managementId);
            }
            // The original exception goes on unchanged, even when the abort itself failed.
            throw e;
        } finally {
            // Runs after success and after failure alike, so the next execute starts with empty
            // session data.
            resetSessionData();
            // A zip that cannot be deleted is only logged at debug level and never replaces the
            // outcome of the run.
            if (zipFile != null && !zipFile.delete()) {
                Logger.logDebug("Could not delete " + zipFile);
            }
        }
    }

    protected abstract void startManagement(File zipFile,
                                            DevicesDetails devicesDetails,
                                            TestExecutionDetails testExecutionDetails,
                                            UUID managementId,
                                            ManagementSettings managementSettings,
                                            UserSettings userSettings,
                                            IGradlePluginConfigurationWrapper configuration,
                                            NetworkEmulationDetails networkEmulationDetails,
                                            VitalsMonitoringDetails vitalsMonitoringDetails,
                                            LocationMockDetails locationMockDetails) throws ApiServiceException;

    protected abstract void abortManagement(UUID managementId) throws ApiServiceException;

    protected abstract ManagementResult endManagement(UUID managementId) throws ApiServiceException;

    protected abstract UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException, ApiServiceException, UtilsException;

    protected abstract TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException;

    protected void resetSessionData() {
        sessionDataManager.resetSessionData();
    }

    /**
     * Whether the test app goes into the zip next to the app.
     */
    protected Boolean shouldIncludeTestApp(IGradlePluginConfigurationWrapper configuration) {
        // The default always includes it; subclasses can override this.
        return Boolean.TRUE;
    }

    /**
     * The name a file has in the zip, or the path itself for a repository:// path; null stays
     * null.
     */
    protected String getFileNameOrPath(String path) {
        if (path == null || path.startsWith(PerfectoGradleTask.REPOSITORY_PREFIX)) {
            return path;
        }
        return new File(path).getName();
    }

    /**
     * Polls until the suite is ENDED, FAILED or ABORTED. Each report holds only what is new since
     * the previous one, so every device state is handed on as it comes.
     */
    private TestSuiteExecutionState waitForTestSuiteEnd(UUID managementId) throws ApiServiceException, PluginServiceException, InterruptedException {
        // There is no limit on the number of polls: the loop ends only on a final status or an
        // exception.
        while (true) {
            TestSuiteExecutionState testSuiteExecutionState = getTestSuiteExecutionState(managementId);
            if (testSuiteExecutionState == null) {
                // A missing report ends polling with an exception; suiteOver is still false then,
                // so execute aborts the management.
                throw new PluginServiceException("The management service returned no status for management " + managementId);
            }

            // A report with a null device list is skipped, and its status is still checked.
            if (testSuiteExecutionState.getDeviceTestExecutionStates() != null) {
                for (DeviceTestExecutionState deviceTestExecutionState : testSuiteExecutionState.getDeviceTestExecutionStates()) {
                    // The three handlers run in this order for each device, and the test result
                    // handler also gets the suite state.
                    sessionDataManager.handleProgressNotation(deviceTestExecutionState);
                    sessionDataManager.handleErrorMessage(deviceTestExecutionState);
                    sessionDataManager.handleTestResult(testSuiteExecutionState, deviceTestExecutionState);
                }
            }

            ProgressStatus progressStatus = testSuiteExecutionState.getProgressStatus();
            // The device states of the final report are handled before returning, so its last
            // results are not lost.
            if (progressStatus == ProgressStatus.ENDED || progressStatus == ProgressStatus.FAILED || progressStatus == ProgressStatus.ABORTED) {
                return testSuiteExecutionState;
            }
            // An interrupt during the sleep throws InterruptedException, which execute treats as a
            // failure and answers with an abort.
            Thread.sleep(STATUS_POLLING_INTERVAL_MS);
        }
    }

    private String describeFailure(TestSuiteExecutionState testSuiteExecutionState) {
        // For example, the message "No devices available" gives "The test run failed: No devices
        // available"; a null or empty message gives just "The test run failed".
        return TextUtils.isEmpty(testSuiteExecutionState.getUserFailureMessage()) ? "" : ": " + testSuiteExecutionState.getUserFailureMessage();
    }

    /**
     * Keeps the original failure: an abort that fails too is only logged.
     */
    private void abortQuietly(UUID managementId) {
        try {
            Logger.log("Aborting management " + managementId);
            // When this call fails, execute still rethrows the exception that led to the abort.
            abortManagement(managementId);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Detects a system proxy for the management service address (the itmsServerUrl when set).
     */
    private void configureProxySettings(IGradlePluginConfigurationWrapper configuration) throws URISyntaxException {
        ProxySettingsManager proxySettingsManager = new ProxySettingsManager();
        proxySettingsManager.setConnectionTimeout(PROXY_CONNECTION_TIMEOUT_MS);
        // The itmsServerUrl override takes precedence over baseUrl.
        proxySettingsManager.setBaseUrl(configuration.getItmsServerUrl() != null ? configuration.getItmsServerUrl() : baseUrl);
        proxySettingsManager.configureProxySettingsIfNeeded();
    }

    /**
     * The Gradle progress operation starts with the first percentage, so nothing shows when no
     * file is sent. A display failure never interrupts the upload.
     */
    private IProgressNotificationManager createProgressNotificationManager(Project project) {
        return new IProgressNotificationManager() {
            // Created lazily on the first update, and once per execute, since each execute builds
            // a new manager.
            private FileUploadProgressListener fileUploadProgressListener;

            @Override
            public void updateProgress(int percent) {
                try {
                    if (fileUploadProgressListener == null) {
                        fileUploadProgressListener = new FileUploadProgressListener(progressLoggerFactory.acquireProgressLogger(project), "Uploading application files");
                    }
                    fileUploadProgressListener.updateProgress(percent);
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; an Error still propagates.
                    Logger.logDebug("Could not show the upload progress: " + e);
                }
            }
        };
    }

    private UserSettings createUserSettings(IGradlePluginConfigurationWrapper configuration) {
        // Each option is copied as it is, nulls included, so an unset option stays unset.
        UserSettings userSettings = new UserSettings();
        userSettings.setJobName(configuration.getJobName());
        userSettings.setJobNumber(configuration.getJobNumber());
        userSettings.setBranch(configuration.getBranch());
        userSettings.setProjectName(configuration.getProjectName());
        userSettings.setProjectVersion(configuration.getProjectVersion());
        userSettings.setTags(configuration.getTags());
        userSettings.setTakeScreenshotOnTestEnd(configuration.getTakeScreenshotOnTestEnd());
        userSettings.setTakeScreenshotOnTestFailure(configuration.getTakeScreenshotOnTestFailure());
        userSettings.setTakeScreenshotOnTestStep(configuration.getTakeScreenshotOnTestStep());
        userSettings.setShard(configuration.getShard());
        userSettings.setTunnelId(configuration.getTunnelId());
        userSettings.setStopExecutionOnTestFail(configuration.getStopExecutionOnTestFail());
        userSettings.setAcquireDeviceRetryNumber(configuration.getAcquireDeviceRetryNumber());
        userSettings.setAcquireDeviceRetryInterval(configuration.getAcquireDeviceRetryInterval());
        userSettings.setNetworkTrafficRecord(configuration.getNetworkTrafficRecord());
        userSettings.setNumOfDevices(configuration.getNumOfDevices());
        userSettings.setDevicesVersionFilter(configuration.getDevicesVersionFilter());
        return userSettings;
    }

    private TestExecutionDetails createTestExecutionDetails(IGradlePluginConfigurationWrapper configuration) {
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        testExecutionDetails.setPackagesNames(configuration.getPackageTestNames());
        testExecutionDetails.setClassesNames(configuration.getTestClassNames());
        testExecutionDetails.setMethodsNames(configuration.getTestMethodNames());
        testExecutionDetails.setTestSize(configuration.getTestSize());
        // Unset lists keep the empty defaults.
        if (configuration.getInstrumentationArgs() != null) {
            // Copied into a new list, so the request does not share the configuration's list.
            testExecutionDetails.setInstrumentationArgs(new ArrayList<>(configuration.getInstrumentationArgs()));
        }
        if (configuration.getInstrumentationEnvVars() != null) {
            testExecutionDetails.setInstrumentationEnvVars(new ArrayList<>(configuration.getInstrumentationEnvVars()));
        }
        // Both null and false become false.
        testExecutionDetails.setIsHostedTestModule(Boolean.TRUE.equals(configuration.getIsHostedTestModule()));
        testExecutionDetails.setHostedTestModuleName(configuration.getHostedTestModuleName());
        return testExecutionDetails;
    }

    private DevicesDetails createDevicesDetails(DeviceDetails[] devices) {
        DevicesDetails devicesDetails = new DevicesDetails();
        if (devices != null) {
            for (DeviceDetails device : devices) {
                // Each device is added through its createCopy, in the configuration's order.
                devicesDetails.getDeviceDetailsList().add(device.createCopy());
            }
        }
        // With no devices configured, the result is an empty DevicesDetails rather than null.
        return devicesDetails;
    }

    /**
     * Null when the configuration has no networkVirtualization block.
     */
    private NetworkEmulationDetails createNetworkEmulationDetails(NetworkEmulationConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        // The two lists are copied, or replaced by empty lists when null; every other value is
        // passed as it is.
        return new NetworkEmulationDetails(configuration.getLatency(), configuration.getPacketLoss(),
                configuration.getBandwidthIn(), configuration.getBandwidthOut(), configuration.getPacketCorruption(),
                configuration.getPacketReordering(), configuration.getPacketDuplication(), configuration.getDelayJitter(),
                configuration.getCorrelation(), copyOrEmpty(configuration.getBlockedDestinations()),
                copyOrEmpty(configuration.getBlockedPorts()), configuration.getGenerateHarFile(), configuration.getProfile());
    }

    private VitalsMonitoringDetails createVitalsMonitoringDetails(VitalsMonitoringConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        return new VitalsMonitoringDetails(configuration.getInterval(), copyOrEmpty(configuration.getVitals()));
    }

    private LocationMockDetails createLocationMockDetails(LocationMockConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        return new LocationMockDetails(configuration.getLatitude(), configuration.getLongitude());
    }

    private List<String> copyOrEmpty(List<String> list) {
        // Returns a new list either way, so the details never hold null or the configuration's own
        // list.
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /**
     * Zips the local app files: the app (the Android app path when set) unless only the test app
     * is used, and the test app when shouldIncludeTestApp. repository:// paths are left to the
     * service. Returns null when there is no local file.
     */
    private File zipApplicationFiles(IGradlePluginConfigurationWrapper configuration) throws IOException, UtilsException {
        List<File> files = new ArrayList<>();
        // With useOnlyTestApp set, neither app path is looked at.
        if (!configuration.getUseOnlyTestApp()) {
            // The Android path wins whenever it is non-empty: with androidAppPath "" and appPath
            // "app.ipa", app.ipa is used.
            String appPath = TextUtils.isEmpty(configuration.getAndroidAppPath()) ? configuration.getAppPath() : configuration.getAndroidAppPath();
            addLocalFile(files, appPath);
        }
        if (Boolean.TRUE.equals(shouldIncludeTestApp(configuration))) {
            // Skipped when a subclass returns false or null.
            addLocalFile(files, configuration.getTestAppPath());
        }
        if (files.isEmpty()) {
            // Nothing is zipped when both paths are empty or on the repository.
            return null;
        }

        // zip4j creates the zip itself; an existing empty file would not be read as a zip.
        File zipFile = File.createTempFile(UUID.randomUUID().toString(), ".zip");
        // The temp file was created only to reserve a unique name; if it cannot be removed, this
        // fails before anything is zipped.
        if (!zipFile.delete()) {
            throw new IOException("Could not prepare the zip file " + zipFile);
        }
        Logger.logDebug("Zipping " + files + " into " + zipFile);
        ZipFilesUtils.zipFiles(zipFile, files.toArray(new File[0]));
        return zipFile;
    }

    private void addLocalFile(List<File> files, String path) {
        if (TextUtils.isEmpty(path) || path.startsWith(PerfectoGradleTask.REPOSITORY_PREFIX)) {
            return;
        }
        File file = new File(path);
        // File.equals compares path names, so the same path given for both the app and the test
        // app is zipped once, while a/app.apk and ./a/app.apk count as two files.
        if (!files.contains(file)) {
            files.add(file);
        }
    }
}
