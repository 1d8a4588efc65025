/*
 * Adapts one BaseGradlePluginConfiguration to the IGradlePluginConfigurationWrapper interface, and
 * nearly every getter and setter forwards straight to that held object, so the wrapper keeps no
 * settings of its own. Several names are aliases for one stored field: the apk and ipa name, path
 * and test path pairs all read and write the generic app name and paths. A few boolean reads turn
 * a stored null into false so they can return a primitive. setDefaultParameters carries the main
 * logic here. It replaces null settings with defaults and then enables pre-execution feature flags
 * for whichever optional configurations are present. prettyToString and the Android-specific
 * accessors it calls are left to subclasses.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.util.List;

public abstract class AbstractGradlePluginConfigurationWrapper implements IGradlePluginConfigurationWrapper {

    /**
     * The only state the wrapper shares: every accessor reads or writes through this reference. It
     * is package-private, so subclasses in this package read it directly, as the Adb wrapper's
     * prettyToString does.
     */
    BaseGradlePluginConfiguration configuration;

    /**
     * Stores the reference without copying or checking it; with a null configuration every
     * delegating accessor throws a NullPointerException on first use.
     */
    public AbstractGradlePluginConfigurationWrapper(BaseGradlePluginConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public abstract String prettyToString() throws UtilsException;

    // Android (apk) and iOS (ipa) aliases for the generic app name and paths
    public String getApkName() {
        // Reads the same stored field as getIpaName and getAppName, so an Android name and an iOS
        // name cannot differ within one configuration.
        return configuration.getAppName();
    }

    public void setApkName(String apkName) {
        configuration.setAppName(apkName);
    }

    public String getApkPath() {
        // Goes through getAppPath rather than the configuration directly, so a subclass that
        // overrides getAppPath also changes what the apk and ipa path aliases return.
        return getAppPath();
    }

    public void setApkPath(String apkPath) {
        setAppPath(apkPath);
    }

    public String getTestApkPath() {
        // getTestApkPath and getTestIpaPath both resolve to getTestAppPath, so setting either test
        // path replaces the other.
        return getTestAppPath();
    }

    public void setTestApkPath(String testApkPath) {
        setTestAppPath(testApkPath);
    }

    public String getIpaName() {
        return configuration.getAppName();
    }

    public void setIpaName(String ipaName) {
        configuration.setAppName(ipaName);
    }

    public String getIpaPath() {
        return getAppPath();
    }

    public void setIpaPath(String ipaPath) {
        setAppPath(ipaPath);
    }

    public String getTestIpaPath() {
        return getTestAppPath();
    }

    public void setTestIpaPath(String testIpaPath) {
        setTestAppPath(testIpaPath);
    }

    public String getRunTask() {
        return configuration.getRunTask();
    }

    public void setRunTask(String runTask) {
        configuration.setRunTask(runTask);
    }

    @Override
    public Boolean getShard() {
        return configuration.getShard();
    }

    @Override
    public void setShard(Boolean shard) {
        configuration.setShard(shard);
    }

    public String getConfigFileLocation() {
        return configuration.getConfigFileLocation();
    }

    public void setConfigFileLocation(String configFileLocation) {
        configuration.setConfigFileLocation(configFileLocation);
    }

    @Override
    public boolean isFailBuildOnFailure() {
        // A stored null reads as false; for example an unset flag gives false and a stored TRUE
        // gives true. The configuration getter is called twice, once for the null check and once
        // for the result.
        return configuration.isFailBuildOnFailure() == null ? false : configuration.isFailBuildOnFailure();
    }

    /**
     * Primitive overload that the interface does not declare; a boolean argument selects it, while
     * a Boolean argument goes to the boxed overload further down.
     */
    public void setFailBuildOnFailure(boolean failBuildOnFailure) {
        configuration.setFailBuildOnFailure(failBuildOnFailure);
    }

    @Override
    public Boolean getNetworkTrafficRecord() {
        return configuration.getNetworkTrafficRecord();
    }

    public void setNetworkTrafficRecord(Boolean networkTrafficRecord) {
        configuration.setNetworkTrafficRecord(networkTrafficRecord);
    }

    @Override
    public String getTunnelId() {
        return configuration.getTunnelId();
    }

    @Override
    public void setTunnelId(String tunnelId) {
        configuration.setTunnelId(tunnelId);
    }

    @Override
    public Boolean getStopExecutionOnTestFail() {
        return configuration.getStopExecutionOnTestFail();
    }

    @Override
    public void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail) {
        configuration.setStopExecutionOnTestFail(stopExecutionOnTestFail);
    }

    @Override
    public Integer getAcquireDeviceRetryNumber() {
        return configuration.getAcquireDeviceRetryNumber();
    }

    @Override
    public void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber) {
        configuration.setAcquireDeviceRetryNumber(acquireDeviceRetryNumber);
    }

    @Override
    public Integer getAcquireDeviceRetryInterval() {
        return configuration.getAcquireDeviceRetryInterval();
    }

    @Override
    public void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval) {
        configuration.setAcquireDeviceRetryInterval(acquireDeviceRetryInterval);
    }

    @Override
    public String getCloudURL() {
        return configuration.getCloudURL();
    }

    @Override
    public String getSecurityToken() {
        return configuration.getSecurityToken();
    }

    @Override
    public DeviceDetails[] getDevices() {
        return configuration.getDevices();
    }

    @Override
    public String getBranch() {
        return configuration.getBranch();
    }

    @Override
    public String[] getPackageTestNames() {
        return configuration.getPackageTestNames();
    }

    @Override
    public String[] getTestClassNames() {
        return configuration.getTestClassNames();
    }

    @Override
    public String[] getTestMethodNames() {
        return configuration.getTestMethodNames();
    }

    @Override
    public String getTestSize() {
        return configuration.getTestSize();
    }

    @Override
    public List<String> getInstrumentationArgs() {
        return configuration.getInstrumentationArgs();
    }

    @Override
    public List<String> getInstrumentationEnvVars() {
        return configuration.getInstrumentationEnvVars();
    }

    @Override
    public void setSecurityToken(String securityToken) {
        configuration.setSecurityToken(securityToken);
    }

    @Override
    public void setDevices(DeviceDetails[] devices) {
        configuration.setDevices(devices);
    }

    @Override
    public void setPackageTestNames(String[] packageTestNames) {
        configuration.setPackageTestNames(packageTestNames);
    }

    @Override
    public void setTestClassNames(String[] testClassNames) {
        configuration.setTestClassNames(testClassNames);
    }

    @Override
    public void setTestMethodNames(String[] testMethodNames) {
        configuration.setTestMethodNames(testMethodNames);
    }

    @Override
    public void setTestSize(String testSize) {
        configuration.setTestSize(testSize);
    }

    @Override
    public String getAppName() {
        return configuration.getAppName();
    }

    @Override
    public void setInstrumentationArgs(List<String> instrumentationArgs) {
        configuration.setInstrumentationArgs(instrumentationArgs);
    }

    @Override
    public void setInstrumentationEnvVars(List<String> instrumentationEnvVars) {
        configuration.setInstrumentationEnvVars(instrumentationEnvVars);
    }

    @Override
    public void setAppName(String appName) {
        configuration.setAppName(appName);
    }

    @Override
    public void setCloudURL(String cloudURL) {
        configuration.setCloudURL(cloudURL);
    }

    @Override
    public void setTakeScreenshotOnTestFailure(Boolean takeScreenshotOnTestFailure) {
        configuration.setTakeScreenshotOnTestFailure(takeScreenshotOnTestFailure);
    }

    @Override
    public Boolean getTakeScreenshotOnTestStep() {
        return configuration.getTakeScreenshotOnTestStep();
    }

    @Override
    public void setTakeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep) {
        configuration.setTakeScreenshotOnTestStep(takeScreenshotOnTestStep);
    }

    @Override
    public void setTakeScreenshotOnTestEnd(Boolean takeScreenshotOnTestEnd) {
        configuration.setTakeScreenshotOnTestEnd(takeScreenshotOnTestEnd);
    }

    /**
     * Boxed overload declared by the interface. setDefaultParameters reaches this one because
     * overwriteIfNotNull returns a Boolean, and Java prefers an overload that needs no unboxing.
     */
    @Override
    public void setFailBuildOnFailure(Boolean failBuildOnFailure) {
        configuration.setFailBuildOnFailure(failBuildOnFailure);
    }

    @Override
    public void setJobNumber(Long jobNumber) {
        configuration.setJobNumber(jobNumber);
    }

    @Override
    public void setBranch(String branch) {
        configuration.setBranch(branch);
    }

    @Override
    public String[] getTags() {
        return configuration.getTags();
    }

    @Override
    public void setTags(String[] tags) {
        configuration.setTags(tags);
    }

    @Override
    public String getProjectName() {
        return configuration.getProjectName();
    }

    @Override
    public void setProjectName(String projectName) {
        configuration.setProjectName(projectName);
    }

    @Override
    public String getProjectVersion() {
        return configuration.getProjectVersion();
    }

    @Override
    public void setProjectVersion(String projectVersion) {
        configuration.setProjectVersion(projectVersion);
    }

    @Override
    public String getJobName() {
        return configuration.getJobName();
    }

    @Override
    public void setJobName(String jobName) {
        configuration.setJobName(jobName);
    }

    @Override
    public Long getJobNumber() {
        return configuration.getJobNumber();
    }

    @Override
    public void setNumOfDevices(Integer numOfDevices) {
        configuration.setNumOfDevices(numOfDevices);
    }

    @Override
    public Integer getNumOfDevices() {
        return configuration.getNumOfDevices();
    }

    @Override
    public String getDevicesVersionFilter() {
        return configuration.getDevicesVersionFilter();
    }

    @Override
    public void setDevicesVersionFilter(String devicesVersionFilter) {
        configuration.setDevicesVersionFilter(devicesVersionFilter);
    }

    @Override
    public Boolean getTakeScreenshotOnTestFailure() {
        return configuration.getTakeScreenshotOnTestFailure();
    }

    @Override
    public Boolean getTakeScreenshotOnTestEnd() {
        return configuration.getTakeScreenshotOnTestEnd();
    }

    /**
     * Primitive twin of the Long setter above; a long argument selects it without boxing.
     */
    public void setJobNumber(long jobNumber) {
        configuration.setJobNumber(jobNumber);
    }

    @Override
    public void setDebug(boolean debug) {
        configuration.setDebug(debug);
    }

    @Override
    public InstallationDetails getInstallationDetails() {
        return configuration.getInstallationDetails();
    }

    @Override
    public PostExecutionDetails getPostExecution() {
        return configuration.getPostExecution();
    }

    @Override
    public PreExecutionDetails getPreExecution() {
        return configuration.getPreExecution();
    }

    @Override
    public LocationMockConfiguration getLocationMockConfiguration() {
        // Each of these three configuration getters is what setDefaultParameters tests for null to
        // decide whether to enable the matching pre-execution flag. This one reads the field
        // stored as getLocationMock.
        return configuration.getLocationMock();
    }

    @Override
    public NetworkEmulationConfiguration getNetworkEmulationConfiguration() {
        // The stored field has a different name: network emulation here maps to
        // getNetworkVirtualization on the configuration.
        return configuration.getNetworkVirtualization();
    }

    @Override
    public VitalsMonitoringConfiguration getVitalsMonitoringConfiguration() {
        return configuration.getVitalsMonitoring();
    }

    @Override
    public boolean isDebug() {
        // Null is treated as false, like isFailBuildOnFailure. setDefaultParameters therefore
        // always writes a concrete value here, never null.
        return configuration.isDebug() == null ? false : configuration.isDebug();
    }

    public void setInstallationDetails(InstallationDetails installationDetails) {
        configuration.setInstallationDetails(installationDetails);
    }

    @Override
    public void setPreExecution(PreExecutionDetails preExecution) {
        configuration.setPreExecution(preExecution);
    }

    public void setPostExecution(PostExecutionDetails postExecution) {
        configuration.setPostExecution(postExecution);
    }

    @Override
    public String getAppPath() {
        return configuration.getAppPath();
    }

    @Override
    public void setAppPath(String appPath) {
        configuration.setAppPath(appPath);
    }

    @Override
    public String getTestAppPath() {
        return configuration.getTestAppPath();
    }

    @Override
    public Boolean getIsHostedTestModule() {
        return configuration.getIsHostedTestModule();
    }

    @Override
    public String getHostedTestModuleName() {
        return configuration.getHostedTestModuleName();
    }

    @Override
    public void setIsHostedTestModule(Boolean hostedTestModule) {
        configuration.setIsHostedTestModule(hostedTestModule);
    }

    @Override
    public void setHostedTestModuleName(String hostedTestModuleName) {
        configuration.setHostedTestModuleName(hostedTestModuleName);
    }

    @Override
    public void merge(BaseGradlePluginConfiguration pluginConfiguration) {

    }

    @Override
    public void setDefaultParameters(){
        // Each line reads a setting, keeps it when non-null and otherwise stores the given
        // default. For example, a null retry number becomes DEFAULT_ACQUIRE_DEVICE_RETRY_NUMBER,
        // while a stored 5 stays 5.
        setStopExecutionOnTestFail(overwriteIfNotNull(getStopExecutionOnTestFail(), false));
        setAcquireDeviceRetryNumber(overwriteIfNotNull(getAcquireDeviceRetryNumber(), BaseGradlePluginConfiguration.DEFAULT_ACQUIRE_DEVICE_RETRY_NUMBER));
        setAcquireDeviceRetryInterval(overwriteIfNotNull(getAcquireDeviceRetryInterval(), BaseGradlePluginConfiguration.DEFAULT_ACQUIRE_DEVICE_RETRY_INTERVAL));
        setNetworkTrafficRecord(overwriteIfNotNull(getNetworkTrafficRecord(), false));
        setDebug(overwriteIfNotNull(isDebug(), false));
        setFailBuildOnFailure(overwriteIfNotNull(isFailBuildOnFailure(), false));
        // An unset tag list is replaced with a new zero-length array rather than left null.
        setTags(overwriteIfNotNull(getTags(), new String[]{}));
        // Screenshots on test end and on failure default to true here, while the step screenshot
        // defaults to false; the Espresso subclass uses false for end and failure.
        setTakeScreenshotOnTestEnd(overwriteIfNotNull(getTakeScreenshotOnTestEnd(), true));
        setTakeScreenshotOnTestFailure(overwriteIfNotNull(getTakeScreenshotOnTestFailure(), true));
        setTakeScreenshotOnTestStep(overwriteIfNotNull(getTakeScreenshotOnTestStep(), false));
        // setAndroidOrchestrator and getAndroidOrchestrator are not defined in this class. They
        // must come from the interface and its subclasses.
        setAndroidOrchestrator(overwriteIfNotNull(getAndroidOrchestrator(), false));
        setTestTimeout(overwriteIfNotNull(getTestTimeout(), 0));
        // Installation, pre-execution and post-execution details get fresh empty objects when
        // unset. The pre-execution one has to be filled before the flag checks below, which
        // dereference getPreExecution() and would throw on null.
        setInstallationDetails(overwriteIfNotNull(getInstallationDetails(), new InstallationDetails()));
        setPreExecution(overwriteIfNotNull(getPreExecution(), new PreExecutionDetails()));
        setPostExecution(overwriteIfNotNull(getPostExecution(), new PostExecutionDetails()));
        setShard(overwriteIfNotNull(getShard(), false));
        setIsHostedTestModule(overwriteIfNotNull(getIsHostedTestModule(), false));
        // An unset app name falls back to DEFAULT_APP_NAME; because the apk and ipa name aliases
        // read the same field, they report that default too.
        setAppName(overwriteIfNotNull(getAppName(), BaseGradlePluginConfiguration.DEFAULT_APP_NAME));

        // The presence of an optional configuration turns on its pre-execution flag, and an absent
        // one leaves the flag as it was rather than setting it false. For example, with vitals
        // monitoring configured and no location mock, only setVitalsMonitoringEnabled(true) is
        // called.
        if(getVitalsMonitoringConfiguration() != null){
            getPreExecution().setVitalsMonitoringEnabled(true);
        }
        if(getNetworkEmulationConfiguration() != null){
            getPreExecution().setNetworkEmulationEnabled(true);
        }
        if(getLocationMockConfiguration() != null){
            getPreExecution().setLocationMockEnabled(true);
        }
    }

    @Override
    public void setTestAppPath(String testAppPath) {
        configuration.setTestAppPath(testAppPath);
    }

    @Override
    public Boolean getRunUiTests() {
        // The configuration spells this getRunUITests, with UI in capitals, and the setter below
        // uses the same spelling.
        return configuration.getRunUITests();
    }

    @Override
    public String getTestPlanPath() {
        return configuration.getTestPlanPath();
    }

    @Override
    public void setTestPlanPath(String testPlanPath) {
        configuration.setTestPlanPath(testPlanPath);
    }

    @Override
    public Boolean getRunUnitTests() {
        return configuration.getRunUnitTests();
    }

    @Override
    public void setRunUiTests(Boolean runUiTests) {
        configuration.setRunUITests(runUiTests);
    }

    @Override
    public void setRunUnitTests(Boolean runUnitTests) {
        configuration.setRunUnitTests(runUnitTests);
    }

    @Override
    public void setTestTimeout(Integer timeout) {
        configuration.setTestTimeout(timeout);
    }

    @Override
    public Integer getTestTimeout() {
        return configuration.getTestTimeout();
    }

    @Override
    public String getItmsServerUrl() {
        return configuration.getItmsServerUrl();
    }

    @Override
    public void setItmsServerUrl(String itmsServerUrl) {
        configuration.setItmsServerUrl(itmsServerUrl);
    }

    @Override
    public void setResign(Boolean resign) {
        configuration.setResign(resign);
    }

    @Override
    public void setResignRunnerOnly(Boolean resignRunnerOnly) {
        configuration.setResignRunnerOnly(resignRunnerOnly);
    }

    @Override
    public void setUseOnlyTestApp(boolean useOnlyTestApp) {
        configuration.setUseOnlyTestApp(useOnlyTestApp);
    }

    @Override
    public boolean getUseOnlyTestApp() {
        // Same null-as-false rule as isFailBuildOnFailure, so the interface can return a
        // primitive.
        return(configuration.getUseOnlyTestApp() == null) ? false : configuration.getUseOnlyTestApp();
    }

    @Override
    public String toString() {
        // Embeds the configuration's own toString rather than listing fields, so what appears
        // depends on that class.
        return "AbstractGradlePluginConfigurationWrapper{" +
                "configuration=" + configuration +
                '}';
    }

    // Returns data when it is set, otherwise the given default
    protected  <T> T overwriteIfNotNull(T data, T defaultValue){
        // With data null and a default of 3, returns 3; with data 5, returns 5 and ignores the
        // default. T is inferred from both arguments, so a Boolean getter result and a literal
        // false unify to Boolean.
        return data != null ? data : defaultValue;
    }

}
