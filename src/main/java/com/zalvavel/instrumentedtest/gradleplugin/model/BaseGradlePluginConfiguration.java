/*
 * Holds the settings a Gradle build script gives for an instrumented test run, as plain fields
 * with getters and setters. Nested sections such as network virtualization, location mock, vitals
 * monitoring, pre-execution, installation and post-execution are filled through Groovy closures
 * whose delegate is a section object created on first use, so repeated blocks write into one
 * instance. Several setters are aliases of each other. The apk, Android and generic name setters
 * write appName; the apk, ipa, Android and generic path setters write appPath; the test apk, test
 * ipa and test app path setters write testAppPath; in each group the last call wins. toString
 * dumps the fields, prettyToString prints a labelled subset with devices and preExecution as JSON,
 * and the copy constructor copies fields by reference.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import groovy.lang.Closure;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class BaseGradlePluginConfiguration {
    /**
     * Public default for the retry count. The acquireDeviceRetryNumber field itself starts as
     * null, not 0, so a null read means the script never set it and this value is what a caller
     * can substitute.
     */
    public static final int DEFAULT_ACQUIRE_DEVICE_RETRY_NUMBER = 0;
    /**
     * Public default for the retry interval. Like the retry number, the acquireDeviceRetryInterval
     * field starts as null and is never preset to this value here.
     */
    public static final int DEFAULT_ACQUIRE_DEVICE_RETRY_INTERVAL = 30;
    /**
     * Default application name text. The appName field starts as null and is not preset to this
     * value in this class.
     */
    public static final String DEFAULT_APP_NAME = "app";
    private String configFileLocation;
    /**
     * One object shared by the installationDetails closure and the flat setResign and
     * setResignRunnerOnly setters. Whichever runs first creates it, and the others reuse it unless
     * setInstallationDetails replaces it.
     */
    private InstallationDetails installationDetails;
    private PreExecutionDetails preExecution;
    private PostExecutionDetails postExecution;
    /**
     * Target of the locationMock closure, created on the first call. It stays null when no block
     * ran and setLocationMock was never called.
     */
    private LocationMockConfiguration locationMock;
    /**
     * Target of the networkVirtualization closure. prettyToString and toString print it through
     * its own toString.
     */
    private NetworkEmulationConfiguration networkVirtualization;
    private VitalsMonitoringConfiguration vitalsMonitoring;
    private String cloudURL;
    private String securityToken;
    /**
     * Stored by reference by setDevices and by the copy constructor. prettyToString turns it into
     * JSON instead of using Arrays.toString.
     */
    private DeviceDetails[] devices;
    private String[] packageTestNames;
    /**
     * Single store behind getAppName, getApkName, setApkName and setAndroidAppName. For example,
     * setApkName("demo") makes getAppName() return "demo" as well.
     */
    private String appName;
    /**
     * Single store for the application path, written by setAppPath, setApkPath, setIpaPath and
     * setAndroidAppPath, and read back by both getApkPath and getIpaPath.
     */
    private String appPath;
    /**
     * Single store for the test application path, written by setTestAppPath, setTestApkPath and
     * setTestIpaPath.
     */
    private String testAppPath;
    private String testPlanName;
    private String xctestProductsPath;
    private List<String> instrumentationArgs;
    private List<String> instrumentationEnvVars;
    /**
     * Boolean wrappers here and below use null to mean not configured, which keeps it apart from
     * an explicit false set by the script.
     */
    private Boolean stopExecutionOnTestFail;
    /**
     * Integer wrappers stay null until set, so the DEFAULT_ACQUIRE_DEVICE_RETRY_* constants are
     * not applied automatically.
     */
    private Integer acquireDeviceRetryNumber;
    private Integer acquireDeviceRetryInterval;
    private Boolean networkTrafficRecord;
    private Boolean debug;
    private Boolean failBuildOnFailure;
    private Boolean shard;
    private String runTask;
    private Boolean takeScreenshotOnTestEnd;
    private Boolean takeScreenshotOnTestFailure;
    private Boolean takeScreenshotOnTestStep;
    private String tunnelId;
    private Integer testTimeout;
    private Integer numOfDevices;
    private String devicesVersionFilter;

    private String[] testClassNames;
    private String[] testMethodNames;
    private String testSize;

    private String[] tags;
    private String projectName;
    private String projectVersion;
    private String branch;
    private String jobName;
    /**
     * Boxed Long, so it can hold null. setJobNumber has both a Long and a long overload writing
     * here.
     */
    private Long jobNumber;

    // iOS Parameters
    private String ipaName;
    private String ipaPath;
    private String testIpaPath;
    private Boolean runUnitTests;

    private Boolean runUITests;
    private String testPlanPath;

    private Boolean isHostedTestModule;
    private String hostedTestModuleName;

    // Android Parameters
    private String apkName;
    private String apkPath;

    private String testApkPath;
    private Boolean androidOrchestrator;
    /**
     * Explicitly null, which is the same as the default for a Boolean field. The flag counts as
     * unset until a setter or the copy constructor assigns it.
     */
    private Boolean androidX = null;
    private Boolean useOnlyTestApp;


    /**
     * Android-specific name and path kept next to appName and appPath. Their setters write both
     * the field here and the shared field.
     */
    private String androidAppName;
    private String androidAppPath;


    private String itmsServerUrl;

    /**
     * Runs a build-script block against the network virtualization section. The section is created
     * only when absent, so two blocks merge into one object, and a property assigned in both ends
     * with the value from the later block.
     */
    public void networkVirtualization(Closure c) {
        if (networkVirtualization == null) {
            networkVirtualization = new NetworkEmulationConfiguration();
        }
        // DELEGATE_FIRST makes bare names inside the block resolve on the section object before
        // the closure's owner, so an assignment in the block sets the section's property rather
        // than one on the script. The strategy and the delegate both have to be set before
        // c.call() for this to take effect.
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(networkVirtualization);
        c.call();
    }

    /**
     * Same lazy-create-then-delegate pattern as networkVirtualization, applied to the location
     * mock section.
     */
    public void locationMock(Closure c) {
        if (locationMock == null) {
            locationMock = new LocationMockConfiguration();
        }
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(locationMock);
        c.call();
    }

    /**
     * Same pattern, applied to the vitals monitoring section. Calling it twice reuses the first
     * instance.
     */
    public void vitalsMonitoring(Closure c) {
        if (vitalsMonitoring == null) {
            vitalsMonitoring = new VitalsMonitoringConfiguration();
        }
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(vitalsMonitoring);
        c.call();
    }

    /**
     * Same pattern for the pre-execution details. prettyToString later marshals this object to
     * JSON.
     */
    public void preExecution(Closure c) {
        if (preExecution == null) preExecution = new PreExecutionDetails();
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(preExecution);
        c.call();
    }

    /**
     * Same pattern for the installation details. Values set in this block sit in the same object
     * that setResign and setResignRunnerOnly write, whichever order they run in.
     */
    public void installationDetails(Closure c) {
        if (installationDetails == null) installationDetails = new InstallationDetails();
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(installationDetails);
        c.call();
    }

    /**
     * Same pattern for the post-execution details.
     */
    public void postExecution(Closure c) {
        if (postExecution == null) postExecution = new PostExecutionDetails();
        c.setResolveStrategy(Closure.DELEGATE_FIRST);
        c.setDelegate(postExecution);
        c.call();
    }

    /**
     * Alias of appName: getApkName and getAppName always return the same value.
     */
    public String getApkName() {
        return appName;
    }

    public void setApkName(String apkName) {
        this.appName = apkName;
    }

    /**
     * Alias of appPath. For example, calling setApkPath("a.apk") and then setIpaPath("b.ipa")
     * leaves getApkPath() returning "b.ipa".
     */
    public String getApkPath() {
        return appPath;
    }

    public void setApkPath(String apkPath) {
        this.appPath = apkPath;
    }

    /**
     * Alias of testAppPath, shared with the test ipa and test app path accessors.
     */
    public String getTestApkPath() {
        return testAppPath;
    }

    public void setTestApkPath(String testApkPath) {
        this.testAppPath = testApkPath;
    }


    /**
     * Unlike the ipa path accessors, the ipa name has its own field and does not touch appName.
     */
    public String getIpaName() {
        return ipaName;
    }

    public void setIpaName(String ipaName) {
        this.ipaName = ipaName;
    }

    /**
     * Reads appPath through getAppPath, so it returns whichever of the path setters ran last.
     */
    public String getIpaPath() {
        return getAppPath();
    }

    /**
     * Writes the shared appPath, replacing any apk, Android or generic path set before.
     */
    public void setIpaPath(String ipaPath) {
        this.appPath = ipaPath;
    }

    public String getTestIpaPath() {
        return testAppPath;
    }

    /**
     * Writes the shared testAppPath, the same field as setTestApkPath and setTestAppPath.
     */
    public void setTestIpaPath(String testIpaPath) {
        this.testAppPath = testIpaPath;
    }

    public Boolean getIsHostedTestModule() {
        return isHostedTestModule;
    }

    public void setIsHostedTestModule(Boolean isHostedTestModule) {
        this.isHostedTestModule = isHostedTestModule;
    }

    public String getHostedTestModuleName() {
        return hostedTestModuleName;
    }

    public void setHostedTestModuleName(String hostedTestModuleName) {
        this.hostedTestModuleName = hostedTestModuleName;
    }

    public String getRunTask() {
        return runTask;
    }

    public void setRunTask(String runTask) {
        this.runTask = runTask;
    }

    public Boolean getShard() {
        return shard;
    }

    public void setShard(Boolean shard) {
        this.shard = shard;
    }

    public String getConfigFileLocation() {
        return configFileLocation;
    }

    public void setConfigFileLocation(String configFileLocation) {
        this.configFileLocation = configFileLocation;
    }

    /**
     * Returns the wrapper, so the result is null when the flag was never set. Unboxing it in a
     * boolean context would then throw NullPointerException. It reads the same field as
     * getFailBuildOnFailure.
     */
    public Boolean isFailBuildOnFailure() {
        return failBuildOnFailure;
    }

    /**
     * Primitive overload that autoboxes into the same field as setFailBuildOnFailure(Boolean).
     * Only the Boolean overload can put null back.
     */
    public void setFailBuildOnFailure(boolean failBuildOnFailure) {
        this.failBuildOnFailure = failBuildOnFailure;
    }

    public Boolean getNetworkTrafficRecord() {
        return networkTrafficRecord;
    }

    public void setNetworkTrafficRecord(Boolean networkTrafficRecord) {
        this.networkTrafficRecord = networkTrafficRecord;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(String tunnelId) {
        this.tunnelId = tunnelId;
    }

    public Boolean getStopExecutionOnTestFail() {
        return stopExecutionOnTestFail;
    }

    public void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail) {
        this.stopExecutionOnTestFail = stopExecutionOnTestFail;
    }

    public Integer getAcquireDeviceRetryNumber() { return acquireDeviceRetryNumber; }

    public void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber) {
        this.acquireDeviceRetryNumber = acquireDeviceRetryNumber;
    }

    public Integer getAcquireDeviceRetryInterval() { return acquireDeviceRetryInterval; }

    public void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval) {
        this.acquireDeviceRetryInterval = acquireDeviceRetryInterval;
    }

    public String getCloudURL() {
        return cloudURL;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public DeviceDetails[] getDevices() {
        return devices;
    }

    public String getBranch() {
        return branch;
    }


    public String[] getPackageTestNames() {
        return packageTestNames;
    }

    public String[] getTestClassNames() {
        return testClassNames;
    }

    public String[] getTestMethodNames() {
        return testMethodNames;
    }

    public String getTestSize() {
        return testSize;
    }

    public List<String> getInstrumentationArgs() {
        return instrumentationArgs;
    }

    public List<String> getInstrumentationEnvVars() {
        return instrumentationEnvVars;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setDevices(DeviceDetails[] devices) {
        this.devices = devices;
    }

    public void setPackageTestNames(String[] packageTestNames) {
        this.packageTestNames = packageTestNames;
    }

    public void setTestClassNames(String[] testClassNames) {
        this.testClassNames = testClassNames;
    }

    public void setTestMethodNames(String[] testMethodNames) {
        this.testMethodNames = testMethodNames;
    }

    public void setTestSize(String testSize) {
        this.testSize = testSize;
    }

    public void setInstrumentationArgs(List<String> instrumentationArgs) {
        this.instrumentationArgs = instrumentationArgs;
    }

    public void setInstrumentationEnvVars(List<String> instrumentationEnvVars) {
        this.instrumentationEnvVars = instrumentationEnvVars;
    }

    public void setCloudURL(String cloudURL) {
        this.cloudURL = cloudURL;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Boxed overload, which can store null. setJobNumber(long) writes the same field through
     * autoboxing.
     */
    public void setJobNumber(Long jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public Boolean getFailBuildOnFailure() {
        return failBuildOnFailure;
    }

    public void setFailBuildOnFailure(Boolean failBuildOnFailure) {
        this.failBuildOnFailure = failBuildOnFailure;
    }

    public void setTakeScreenshotOnTestEnd(Boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    public void setTakeScreenshotOnTestFailure(Boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public Long getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(long jobNumber) {
        this.jobNumber = jobNumber;
    }

    /**
     * Primitive overload of setDebug. The result is the same as setDebug(Boolean) with a non-null
     * value.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public InstallationDetails getInstallationDetails() {
        return installationDetails;
    }

    public PostExecutionDetails getPostExecution() {
        return postExecution;
    }

    public PreExecutionDetails getPreExecution() {
        return preExecution;
    }

    /**
     * Same field as getDebug, returned boxed and possibly null.
     */
    public Boolean isDebug() {
        return debug;
    }

    public void setInstallationDetails(InstallationDetails installationDetails) {
        this.installationDetails = installationDetails;
    }

    public void setPreExecution(PreExecutionDetails preExecution) {
        this.preExecution = preExecution;
    }

    public void setPostExecution(PostExecutionDetails postExecution) {
        this.postExecution = postExecution;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getTestAppPath() {
        return testAppPath;
    }

    public void setTestAppPath(String testAppPath) {
        this.testAppPath = testAppPath;
    }


    public String getTestPlanName() {
        return testPlanName;
    }

    public void setTestPlanName(String testPlanName) {
        this.testPlanName = testPlanName;
    }

    public String getXctestProductsPath() {
        return xctestProductsPath;
    }

    public void setXctestProductsPath(String xctestProductsPath) {
        this.xctestProductsPath = xctestProductsPath;
    }

    public String getItmsServerUrl() {
        return itmsServerUrl;
    }

    public void setItmsServerUrl(String itmsServerUrl) {
        this.itmsServerUrl = itmsServerUrl;
    }

    public NetworkEmulationConfiguration getNetworkVirtualization() {
        return networkVirtualization;
    }

    public void setNetworkVirtualization(NetworkEmulationConfiguration networkVirtualization) {
        this.networkVirtualization = networkVirtualization;
    }

    public LocationMockConfiguration getLocationMock() {
        return locationMock;
    }

    public void setLocationMock(LocationMockConfiguration locationMock) {
        this.locationMock = locationMock;
    }

    public VitalsMonitoringConfiguration getVitalsMonitoring() {
        return vitalsMonitoring;
    }

    public void setVitalsMonitoring(VitalsMonitoringConfiguration vitalsMonitoring) {
        this.vitalsMonitoring = vitalsMonitoring;
    }

    public Integer getNumOfDevices() {
        return numOfDevices;
    }

    public void setNumOfDevices(Integer numOfDevices) {
        this.numOfDevices = numOfDevices;
    }

    public Boolean getTakeScreenshotOnTestEnd() {
        return takeScreenshotOnTestEnd;
    }

    /**
     * Primitive overload writing the same field as setTakeScreenshotOnTestEnd(Boolean).
     */
    public void setTakeScreenshotOnTestEnd(boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    /**
     * Has no set prefix, so a Groovy script can call it command-style, as takeScreenshotOnTestEnd
     * true. The effect is the same as the setters.
     */
    public void takeScreenshotOnTestEnd(boolean takeScreenshotOnTestEnd) {
        this.takeScreenshotOnTestEnd = takeScreenshotOnTestEnd;
    }

    public Boolean getTakeScreenshotOnTestFailure() {
        return takeScreenshotOnTestFailure;
    }

    public void setTakeScreenshotOnTestFailure(boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }

    /**
     * Command-style form for the failure-screenshot flag. It writes the same field as both
     * setTakeScreenshotOnTestFailure overloads.
     */
    public void takeScreenshotOnTestFailure(boolean takeScreenshotOnTestFailure) {
        this.takeScreenshotOnTestFailure = takeScreenshotOnTestFailure;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public Boolean getRunUnitTests() {
        return runUnitTests;
    }

    public void setRunUnitTests(Boolean runUnitTests) {
        this.runUnitTests = runUnitTests;
    }

    public Boolean getRunUITests() {
        return runUITests;
    }

    public String getTestPlanPath() {
        return testPlanPath;
    }

    public void setTestPlanPath(String testPlanPath) {
        this.testPlanPath = testPlanPath;
    }

    public void setRunUITests(Boolean runUITests) {
        this.runUITests = runUITests;
    }

    public Integer getTestTimeout() {
        return testTimeout;
    }

    public void setTestTimeout(Integer timeout) {
        this.testTimeout = timeout;
    }

    /**
     * Flat setter that reaches into the installation section and creates it when absent. A script
     * can therefore set resign without an installationDetails block, and a block run before or
     * after still lands in the same object.
     */
    public void setResign(Boolean resign) {
        if (installationDetails==null){
            installationDetails = new InstallationDetails();
        }
        installationDetails.setResign(resign);
    }

    /**
     * Same lazy creation as setResign. Both setters share the one InstallationDetails instance.
     */
    public void setResignRunnerOnly(Boolean resignRunnerOnly) {
        if (installationDetails==null){
            installationDetails = new InstallationDetails();
        }
        installationDetails.setResignRunnerOnly(resignRunnerOnly);
    }

    public void setTakeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep) {
        this.takeScreenshotOnTestStep = takeScreenshotOnTestStep;
    }

    /**
     * Command-style form of setTakeScreenshotOnTestStep, writing the same field.
     */
    public void takeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep) {
        this.takeScreenshotOnTestStep = takeScreenshotOnTestStep;
    }

    public String getDevicesVersionFilter() { return devicesVersionFilter; }

    public void setDevicesVersionFilter(String devicesVersionFilter) { this.devicesVersionFilter = devicesVersionFilter; }

    public Boolean getTakeScreenshotOnTestStep() {
        return takeScreenshotOnTestStep;
    }

    public void setAndroidOrchestrator(Boolean androidOrchestrator) {
        this.androidOrchestrator = androidOrchestrator;
    }

    public Boolean getAndroidOrchestrator() {
        return androidOrchestrator;
    }

    public Boolean getAndroidX() {
        return androidX;
    }

    public void setAndroidX(Boolean androidX) {
        this.androidX = androidX;
    }

    public void setUseOnlyTestApp(Boolean useOnlyTestApp) {
        this.useOnlyTestApp = useOnlyTestApp;
    }

    public Boolean getUseOnlyTestApp() {
        return useOnlyTestApp;
    }

    public String getAndroidAppName() {
        return androidAppName;
    }

    /**
     * Writes androidAppName and the shared appName, so getAppName and getApkName follow it. A
     * later setAppName("other") changes appName only, and getAndroidAppName() keeps the earlier
     * value.
     */
    public void setAndroidAppName(String androidAppName) {
        this.androidAppName = androidAppName;
        this.appName = androidAppName;
    }

    public String getAndroidAppPath() {
        return androidAppPath;
    }

    /**
     * Writes androidAppPath and the shared appPath. A later setIpaPath or setAppPath replaces
     * appPath but leaves androidAppPath as it was.
     */
    public void setAndroidAppPath(String androidAppPath) {
        this.androidAppPath = androidAppPath;
        this.appPath = androidAppPath;
    }

    /**
     * Builds a labelled summary by passing each label and value to TextUtils.appendNotNull in a
     * fixed order. Only a subset of fields is included: securityToken, configFileLocation and the
     * app and test path fields are not among them. The list fields are passed as objects, while
     * devices and preExecution go through JsonUtils.marshallNonNull first.
     */
    public String prettyToString() throws UtilsException {
        StringBuilder sb = new StringBuilder();
        TextUtils.appendNotNull(sb, "cloudURL", cloudURL);
        // Goes through getAppName, which returns appName, so this also shows a value set by
        // setApkName or setAndroidAppName.
        TextUtils.appendNotNull(sb, "appName", getAppName());
        // Arrays.toString returns the text "null" for a null array. This entry and the other array
        // entries therefore receive a non-null string even when the array was never set.
        TextUtils.appendNotNull(sb, "packageTestNames", Arrays.toString(packageTestNames));
        TextUtils.appendNotNull(sb, "tags", Arrays.toString(tags));
        TextUtils.appendNotNull(sb, "projectName", projectName);
        TextUtils.appendNotNull(sb, "projectVersion", projectVersion);
        TextUtils.appendNotNull(sb, "jobName", jobName);
        TextUtils.appendNotNull(sb, "jobNumber", jobNumber);
        TextUtils.appendNotNull(sb, "branch", branch);
        TextUtils.appendNotNull(sb, "testClassNames", Arrays.toString(testClassNames));
        TextUtils.appendNotNull(sb, "testMethodNames", Arrays.toString(testMethodNames));
        TextUtils.appendNotNull(sb, "testSize", testSize);
        TextUtils.appendNotNull(sb, "instrumentationArgs", instrumentationArgs);
        TextUtils.appendNotNull(sb, "failBuildOnFailure", failBuildOnFailure);
        TextUtils.appendNotNull(sb, "debug", debug);
        // Devices go in as JSON text from JsonUtils rather than as the array itself. The method
        // declares UtilsException, the exception type from the same utils library.
        TextUtils.appendNotNull(sb, "devices", JsonUtils.marshallNonNull(devices));
        TextUtils.appendNotNull(sb, "acquireDeviceRetryNumber", acquireDeviceRetryNumber);
        TextUtils.appendNotNull(sb, "acquireDeviceRetryInterval", acquireDeviceRetryInterval);

        TextUtils.appendNotNull(sb, "preExecution", JsonUtils.marshallNonNull(preExecution));
        // Unlike preExecution just above, postExecution is handed over as an object, so its text
        // comes from whatever appendNotNull does with it.
        TextUtils.appendNotNull(sb, "postExecution", postExecution);
        // installationDetails stays null when neither its block nor setResign or
        // setResignRunnerOnly ran. Its three values are read only behind this check, because
        // calling the getters on null would throw NullPointerException.
        if (installationDetails != null) {
            TextUtils.appendNotNull(sb, "preCleanUp", installationDetails.getPreCleanUp());
            TextUtils.appendNotNull(sb, "resign", installationDetails.getResign());
            TextUtils.appendNotNull(sb, "resignRunnerOnly", installationDetails.getResignRunnerOnly());
        }
        // The step-screenshot flag is not listed here, although the end and failure flags are.
        TextUtils.appendNotNull(sb, "takeScreenshotOnTestEnd", takeScreenshotOnTestEnd);
        TextUtils.appendNotNull(sb, "takeScreenshotOnTestFailure", takeScreenshotOnTestFailure);
        TextUtils.appendNotNull(sb, "shard", shard);
        TextUtils.appendNotNull(sb, "tunnelId", tunnelId);
        TextUtils.appendNotNull(sb, "networkVirtualization", networkVirtualization);
        TextUtils.appendNotNull(sb, "vitalsMonitoring", vitalsMonitoring);
        TextUtils.appendNotNull(sb, "locationMock", locationMock);
        TextUtils.appendNotNull(sb, "numOfDevices", numOfDevices);
        TextUtils.appendNotNull(sb, "devicesVersionFilter", devicesVersionFilter);
        TextUtils.appendNotNull(sb,"useOnlyTestApp",useOnlyTestApp);

        return sb.toString();
    }

    /**
     * Prints the fields with string concatenation, so a null shows as null. Arrays go through
     * Arrays.toString and nested sections through their own toString. Some Boolean fields are
     * quoted like strings, for example useOnlyTestApp='true'.
     */
    @Override
    public String toString() {
        return "BaseGradlePluginConfiguration{" +
                "configFileLocation='" + configFileLocation + '\'' +
                ", installationDetails=" + installationDetails +
                ", preExecution=" + preExecution +
                ", postExecution=" + postExecution +
                ", locationMock=" + locationMock +
                ", networkVirtualization=" + networkVirtualization +
                ", vitalsMonitoring=" + vitalsMonitoring +
                ", cloudURL='" + cloudURL + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", devices=" + Arrays.toString(devices) +
                ", packageTestNames=" + Arrays.toString(packageTestNames) +
                ", appName='" + appName + '\'' +
                ", appPath='" + appPath + '\'' +
                ", testAppPath='" + testAppPath + '\'' +
                ", testPlanName='" + testPlanName + '\'' +
                ", xctestProductsPath='" + xctestProductsPath + '\'' +
                ", instrumentationArgs=" + instrumentationArgs +
                ", instrumentationEnvVars=" + instrumentationEnvVars +
                ", stopExecutionOnTestFail=" + stopExecutionOnTestFail +
                ", acquireDeviceRetryNumber=" + acquireDeviceRetryNumber +
                ", acquireDeviceRetryInterval=" + acquireDeviceRetryInterval +
                ", networkTrafficRecord=" + networkTrafficRecord +
                ", debug=" + debug +
                ", failBuildOnFailure=" + failBuildOnFailure +
                ", shard=" + shard +
                ", runTask='" + runTask + '\'' +
                ", takeScreenshotOnTestEnd=" + takeScreenshotOnTestEnd +
                ", takeScreenshotOnTestFailure=" + takeScreenshotOnTestFailure +
                ", takeScreenshotOnTestStep=" + takeScreenshotOnTestStep +
                ", tunnelId='" + tunnelId + '\'' +
                ", testTimeout=" + testTimeout +
                ", numOfDevices=" + numOfDevices +
                ", devicesVersionFilter='" + devicesVersionFilter + '\'' +
                ", testClassNames=" + Arrays.toString(testClassNames) +
                ", testMethodNames=" + Arrays.toString(testMethodNames) +
                ", testSize='" + testSize + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", projectName='" + projectName + '\'' +
                ", projectVersion='" + projectVersion + '\'' +
                ", branch='" + branch + '\'' +
                ", jobName='" + jobName + '\'' +
                ", jobNumber=" + jobNumber +
                ", ipaName='" + ipaName + '\'' +
                ", ipaPath='" + ipaPath + '\'' +
                ", testIpaPath='" + testIpaPath + '\'' +
                ", isHostedTestModule='" + isHostedTestModule + '\'' +
                ", hostedTestModuleName='" + hostedTestModuleName + '\'' +
                ", runUnitTests=" + runUnitTests +
                ", runUITests=" + runUITests +
                ", testPlanPath='" + testPlanPath + '\'' +
                ", apkName='" + apkName + '\'' +
                ", apkPath='" + apkPath + '\'' +
                ", testApkPath='" + testApkPath + '\'' +
                ", androidOrchestrator=" + androidOrchestrator +
                ", androidX=" + androidX +
                ", itmsServerUrl='" + itmsServerUrl + '\'' +
                ", useOnlyTestApp='" + useOnlyTestApp + '\'' +
                ", androidAppName='" + androidAppName + '\'' +
                ", androidAppPath='" + androidAppPath + '\'' +
                '}';
    }

    /**
     * Leaves every instance field null. The nested sections are created only on demand, by the
     * closure methods or by setResign and setResignRunnerOnly.
     */
    public BaseGradlePluginConfiguration() {
    }

    /**
     * Shallow copy: arrays, lists and section objects are shared with the source. Running a
     * closure such as locationMock on the copy reuses that existing object, which also changes the
     * source's section. Assign new objects through the setters to separate the two.
     */
    @SuppressWarnings("CopyConstructorMissesField")
    public BaseGradlePluginConfiguration(BaseGradlePluginConfiguration other) {
        // A null source leaves the same all-null state as the no-arg constructor instead of
        // throwing.
        if (other == null) return;
        this.configFileLocation = other.configFileLocation;
        this.installationDetails = other.installationDetails;
        this.preExecution = other.preExecution;
        this.postExecution = other.postExecution;
        this.networkVirtualization = other.networkVirtualization;
        this.vitalsMonitoring = other.vitalsMonitoring;
        this.locationMock = other.locationMock;
        this.cloudURL = other.cloudURL;
        this.securityToken = other.securityToken;
        this.devices = other.devices;
        this.packageTestNames = other.packageTestNames;
        // appName is copied as a single value, so the app, apk and Android name aliases carry over
        // together. androidAppName is copied separately further down.
        this.appName = other.appName;
        this.jobName = other.jobName;
        this.jobNumber = other.jobNumber;
        this.appPath = other.appPath;
        this.testAppPath = other.testAppPath;
        this.testClassNames = other.testClassNames;
        this.testMethodNames = other.testMethodNames;
        this.testSize = other.testSize;
        this.instrumentationArgs = other.instrumentationArgs;
        this.instrumentationEnvVars = other.instrumentationEnvVars;
        this.stopExecutionOnTestFail = other.stopExecutionOnTestFail;
        this.acquireDeviceRetryNumber = other.acquireDeviceRetryNumber;
        this.acquireDeviceRetryInterval = other.acquireDeviceRetryInterval;
        this.networkTrafficRecord = other.networkTrafficRecord;
        this.debug = other.debug;
        this.failBuildOnFailure = other.failBuildOnFailure;
        this.shard = other.shard;
        this.tags = other.tags;
        this.projectName = other.projectName;
        this.projectVersion = other.projectVersion;
        this.branch = other.branch;
        this.runTask = other.runTask;
        this.useOnlyTestApp = other.useOnlyTestApp;
        this.devicesVersionFilter = other.devicesVersionFilter;

        this.takeScreenshotOnTestEnd = other.takeScreenshotOnTestEnd;
        this.takeScreenshotOnTestFailure = other.takeScreenshotOnTestFailure;
        this.takeScreenshotOnTestStep = other.takeScreenshotOnTestStep;

        this.tunnelId = other.tunnelId;

        // iOS and Android params
        this.ipaName = other.ipaName;
        this.ipaPath = other.ipaPath;
        this.testIpaPath = other.testIpaPath;
        this.isHostedTestModule = other.isHostedTestModule;
        this.hostedTestModuleName = other.hostedTestModuleName;
        this.apkName = other.apkName;
        this.apkPath = other.apkPath;
        this.testApkPath = other.testApkPath;
        this.runUnitTests = other.runUnitTests;
        this.testPlanPath = other.testPlanPath;
        this.runUITests = other.runUITests;

        // Test Timeout
        this.testTimeout = other.testTimeout;
        // The Android flags, the iOS server URL and the device count follow the timeout and are
        // copied the same way, by plain assignment.
        this.androidOrchestrator = other.androidOrchestrator;
        this.androidX = other.androidX;
        this.itmsServerUrl = other.itmsServerUrl;
        this.numOfDevices = other.numOfDevices;

        this.xctestProductsPath = other.xctestProductsPath;
        this.testPlanName = other.testPlanName;

        // Copied directly rather than through setAndroidAppName or setAndroidAppPath, so appName
        // and appPath keep the values copied above even if they differ from these.
        this.androidAppName = other.androidAppName;
        this.androidAppPath = other.androidAppPath;
    }
}
