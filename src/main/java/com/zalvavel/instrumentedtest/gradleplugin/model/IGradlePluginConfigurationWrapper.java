/*
 * Declares the read/write surface over one plugin run configuration: credentials and cloud
 * endpoint, app and test artifact paths, test selection filters, device acquisition, job metadata,
 * screenshots, and the location, network and vitals sub-configurations. merge takes in a
 * BaseGradlePluginConfiguration, and setDefaultParameters fills unset values; the wrappers shown
 * do this by passing each current value and a fallback through overwriteIfNotNull. The
 * Android-specific members may be inert on other platforms: both Xc wrappers shown return null
 * from those getters and ignore those setters.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.util.List;

/**
 * Represents the plugin configuration in a wrapper interface,
 * implemented by concrete classes
 */
public interface IGradlePluginConfigurationWrapper {

    /**
     * The shown implementations start from the wrapped configuration's own prettyToString and
     * append extra labelled fields, so a UtilsException from that call propagates out.
     */
    String prettyToString() throws UtilsException;

    String getSecurityToken();
    String getCloudURL();
    /**
     * Returned as an array, so callers must handle null as well as an empty result; setDevices
     * replaces the whole array.
     */
    DeviceDetails []getDevices();

    String getAppPath();
    String getTestAppPath();

    /**
     * Boxed so that null can mean "not configured" until setDefaultParameters supplies a value.
     */
    Boolean getIsHostedTestModule();

    String getHostedTestModuleName();

    /**
     * Takes in settings from a base configuration object; which side wins on conflicts is left to
     * the implementation.
     */
    void merge( BaseGradlePluginConfiguration baseConfig );

    /**
     * Intended to run once the user's values are set, because the shown implementations keep or
     * replace each current value rather than resetting it unconditionally.
     */
    void setDefaultParameters();

    boolean isDebug();


    void setAppPath( String appPath );
    void setTestAppPath( String testAppPath );
    void setIsHostedTestModule( Boolean isHostedTestModule );
    void setHostedTestModuleName( String hostedTestModuleName );

    /**
     * Returns a primitive, while setFailBuildOnFailure accepts a Boolean.
     */
    boolean isFailBuildOnFailure();


    String getTestSize();

    /**
     * Test filters are plain string arrays; packages, classes, methods and tags each have their
     * own setter.
     */
    String []getTestClassNames();
    String []getTestMethodNames();

    /**
     * Instrumentation arguments and environment variables are kept as string lists, not key/value
     * maps.
     */
    List<String> getInstrumentationArgs();

	List<String> getInstrumentationEnvVars();
    String []getPackageTestNames();
    String []getTags();

    String getProjectName();

    String getProjectVersion();
    String getBranch();

    Integer getAcquireDeviceRetryInterval();
    Integer getAcquireDeviceRetryNumber();
    Boolean getNetworkTrafficRecord();
    Boolean getStopExecutionOnTestFail();
    String getJobName();
    Long getJobNumber();
    Boolean getTakeScreenshotOnTestFailure();
    Boolean getTakeScreenshotOnTestEnd();
    Boolean getShard();
    String getTunnelId();
    void setSecurityToken(String securityToken);
    void setProjectName( String projectName );
    void setProjectVersion(String projectVersion);
    void setShard(Boolean shard);
    void setBranch(String branch);
    void setDebug( boolean debug );
    void setTunnelId(String tunnelId);
    void setPackageTestNames(String []packageTestNames);
    void setTestClassNames(String []testClassNames);
    void setTestMethodNames(String []testMethodNames);
    void setTags(String []tags);

    void setTestSize(String testSize);

    String getAppName();
    void setAcquireDeviceRetryInterval(Integer acquireDeviceRetryInterval);
    void setAcquireDeviceRetryNumber(Integer acquireDeviceRetryNumber);
    void setStopExecutionOnTestFail(Boolean stopExecutionOnTestFail);
    void setInstrumentationArgs(List<String> instrumentationArgs);
	void setInstrumentationEnvVars(List<String> instrumentationEnvVars);
    void setAppName(String appName);

    void setCloudURL(String cloudURL);
    void setTakeScreenshotOnTestFailure(Boolean takeScreenshotOnTestFailure);
    void setTakeScreenshotOnTestEnd(Boolean takeScreenshotOnTestEnd);

    void setFailBuildOnFailure(Boolean failBuildOnFailure);

    void setJobNumber(Long jobNumber);

    void setJobName(String jobName);

    /**
     * The device count is separate from the explicit devices array and the version filter below.
     */
    void setNumOfDevices(Integer numOfDevices);
    Integer getNumOfDevices();
    String getDevicesVersionFilter();

    void setDevicesVersionFilter(String devicesVersionFilter);

    void setDevices(DeviceDetails []devices);
    InstallationDetails getInstallationDetails();

    PostExecutionDetails getPostExecution();

    PreExecutionDetails getPreExecution();
    void setPreExecution( PreExecutionDetails preExecution );
    /**
     * Each of these nested objects carries its own group of settings.
     */
    LocationMockConfiguration getLocationMockConfiguration();
    NetworkEmulationConfiguration getNetworkEmulationConfiguration();
    VitalsMonitoringConfiguration getVitalsMonitoringConfiguration();
    Boolean getRunUiTests();
    Boolean getRunUnitTests();
    String getItmsServerUrl();
    String getTestPlanPath();
    void setTestPlanPath( String testPlanPath );
    void setRunUiTests(Boolean runUiTests);
    void setRunUnitTests(Boolean runUnitTests);
    void setTestTimeout(Integer testTimeout);
    Integer getTestTimeout();
    void setItmsServerUrl(String itmsServerUrl);
    void setResign(Boolean resign);
    void setResignRunnerOnly(Boolean resignRunnerOnly);
    void setTakeScreenshotOnTestStep(Boolean takeScreenshotOnTestStep);
    Boolean getTakeScreenshotOnTestStep();
    void setAndroidOrchestrator(Boolean androidOrchestrator);
    Boolean getAndroidOrchestrator();
    void setAndroidX( Boolean androidX );
    Boolean getAndroidX();
    /**
     * A primitive, unlike most flags here, so it cannot be left unset.
     */
    void setUseOnlyTestApp(boolean useOnlyTestApp);
    boolean getUseOnlyTestApp();
    /**
     * Android-only app name and path; non-Android wrappers may return null and ignore the setters.
     */
    String getAndroidAppName();
    void setAndroidAppName( String androidAppName );
    String getAndroidAppPath();
    void setAndroidAppPath( String androidAppPath );
}
