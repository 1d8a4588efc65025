/*
 * Builds the plugin configuration from three sources: a JSON configuration file, the DSL object
 * passed in, and a map of command-line properties given at construction.
 * acquirePluginConfiguration parses the file named by the DSL's config location, merges the DSL's
 * non-null fields into it through PluginJsonUtils, and falls back to the DSL object when no
 * location is set. parseCommandLineArguments then writes each property present onto the
 * configuration wrapper, turning strings into booleans, numbers and arrays. retrieveAPKPath walks
 * a build directory and records the app and test app files it finds by name.
 */
package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import static com.zalvavel.instrumentedtest.gradleplugin.utils.Consts.*;

public class PluginConfigurationUtilImpl implements IPluginConfigurationUtil {

    /**
     * Raw property map keyed by the Consts names; values must be Strings, since getProperty casts
     * them, and a null map makes parseCommandLineArguments do nothing.
     */
    private Map properties;

    public PluginConfigurationUtilImpl(Map properties){
        this.properties = properties;
    }

    @Override
    public BaseGradlePluginConfiguration acquirePluginConfiguration(
            BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception {

        BaseGradlePluginConfiguration configuration;

        try{
            // When no config location is set, the NullPointerException from parseConfigurationFile
            // is caught below and the DSL object is returned unchanged; a missing file instead
            // throws FileNotFoundException to the caller.
            configuration = parseConfigurationFile(gradlePluginConfiguration);

            // Only the DSL's non-null fields are marshalled; updateObject applies that JSON to the
            // object parsed from the file and returns the configuration used from here on.
            String marshaledConfiguration = JsonUtils.marshallNonNull(gradlePluginConfiguration);
            configuration = PluginJsonUtils.updateObject(marshaledConfiguration, configuration);
        }catch (NullPointerException e){
            // no file configuration is parsed
            return gradlePluginConfiguration;
        }

        return configuration;
    }

    @Override
    public void parseCommandLineArguments(IGradlePluginConfigurationWrapper configuration) {

        // With no property map nothing is applied, and the PreExecutionDetails default below is
        // skipped as well.
        if (properties == null) return;

        PreExecutionDetails preExecutionDetails = configuration.getPreExecution();
        // After any call with a non-null map, the wrapper holds a PreExecutionDetails even if no
        // property matched.
        if (preExecutionDetails == null){
            preExecutionDetails = new PreExecutionDetails();
            configuration.setPreExecution(preExecutionDetails);
        }

        String tempPackageNames;
        String tempClassNames;
        String tempTestMethods;
        String tempTags;
        String tempArgs;

        if(hasProperty(SECURITY_TOKEN)){
            configuration.setSecurityToken(getProperty(SECURITY_TOKEN));
        }

        if(hasProperty(PROJECT_NAME)){
            configuration.setProjectName(getProperty(PROJECT_NAME));
        }

        if(hasProperty(PROJECT_VERSION)){
            configuration.setProjectVersion(getProperty(PROJECT_VERSION));
        }

        // Booleans go through parseToBoolean, so "TRUE" and "True" count as true, and any other
        // text, including "yes" or "1", counts as false.
        if(hasProperty(SHARD)){
            configuration.setShard(parseToBoolean(getProperty(SHARD)));
        }

        if(hasProperty(BRANCH)){
            configuration.setBranch(getProperty(BRANCH));
        }

        if(hasProperty(TUNNEL_ID)){
            configuration.setTunnelId(getProperty(TUNNEL_ID));
        }

        if(hasProperty(PACKAGE_TEST_NAME)){
            tempPackageNames = getProperty(PACKAGE_TEST_NAME);
            // Spaces are removed before splitting on ';', so "com.a; com.b" becomes ["com.a",
            // "com.b"]; String.split drops trailing empty strings, so "com.a;" gives a single
            // entry.
            tempPackageNames = tempPackageNames.replace(" ", "");
            configuration.setPackageTestNames(tempPackageNames.split(";"));
        }

        if(hasProperty(TEST_CLASS_NAMES)){
            tempClassNames = getProperty(TEST_CLASS_NAMES);
            tempClassNames = tempClassNames.replace(" ", "");
            configuration.setTestClassNames(tempClassNames.split(";"));
        }

        if(hasProperty(TEST_METHODS)){
            tempTestMethods = getProperty(TEST_METHODS);
            tempTestMethods = tempTestMethods.replace(" ", "");
            configuration.setTestMethodNames(tempTestMethods.split(";"));
        }

        if(hasProperty(TAGS)){
            tempTags = getProperty(TAGS);
            tempTags = tempTags.replace(" ", "");
            configuration.setTags(tempTags.split(";"));
        }

        if(hasProperty(TEST_SIZE)){
            configuration.setTestSize(getProperty(TEST_SIZE));
        }

        if(hasProperty(JOB_NAME)){
            configuration.setJobName(getProperty(JOB_NAME));
        }

        // Integer.valueOf throws NumberFormatException for text such as "2.5" or values beyond the
        // int range, and that exception leaves this method; the same holds for the other numeric
        // keys.
        if(hasProperty(NUM_OF_DEVICES)){
            configuration.setNumOfDevices(parseToInteger(getProperty(NUM_OF_DEVICES)));
        }

        if(hasProperty(DEVICES_VERSION_FILTER)){
            configuration.setDevicesVersionFilter(getProperty(DEVICES_VERSION_FILTER));
        }

        if(hasProperty(JOB_NUMBER)){
            // Job number uses Long, so values above Integer.MAX_VALUE are accepted.
            configuration.setJobNumber(parseToLong(getProperty(JOB_NUMBER)));
        }

        if(hasProperty(FAIL_BUILD_ON_FAILURE)){
            configuration.setFailBuildOnFailure(parseToBoolean(getProperty(FAIL_BUILD_ON_FAILURE)));
        }

        if(hasProperty(TAKE_SCREENSHOT_ON_TEST_END)){
            configuration.setTakeScreenshotOnTestEnd(parseToBoolean(getProperty(TAKE_SCREENSHOT_ON_TEST_END)));
        }

        if(hasProperty(TAKE_SCREENSHOT_ON_TEST_FAILURE)){
            configuration.setTakeScreenshotOnTestFailure(parseToBoolean(getProperty(TAKE_SCREENSHOT_ON_TEST_FAILURE)));
        }

        if(hasProperty(TAKE_SCREENSHOT_ON_TEST_STEP)){
            configuration.setTakeScreenshotOnTestStep(parseToBoolean(getProperty(TAKE_SCREENSHOT_ON_TEST_STEP)));
        }

        if(hasProperty(CLOUD_URL)){
            configuration.setCloudURL(getProperty(CLOUD_URL));
        }

        if(hasProperty(APP_NAME)){
            configuration.setAppName(getProperty(APP_NAME));
        }

        // This check runs after appName, so when both keys are given the apkName value is the one
        // kept.
        if(hasProperty(APK_NAME)){ // backward compatibility
            configuration.setAppName(getProperty(APK_NAME));
        }

        if(hasProperty(ARGS)){
            // Unlike the name lists above, spaces are kept, so "a b;c" becomes ["a b", "c"]; the
            // env-var key below is split the same way.
            tempArgs = getProperty(ARGS);
            configuration.setInstrumentationArgs(Arrays.asList(tempArgs.split(";")));
        }

        if(hasProperty(INSTRUMENTATION_ENV_VAR)){
            tempArgs = getProperty(INSTRUMENTATION_ENV_VAR);
            configuration.setInstrumentationEnvVars(Arrays.asList(tempArgs.split(";")));
        }

        if(hasProperty(STOP_EXECUTION_ON_FAIL)){
            configuration.setStopExecutionOnTestFail(parseToBoolean(getProperty(STOP_EXECUTION_ON_FAIL)));
        }

        if(hasProperty(RETRY_NUMBER)){
            configuration.setAcquireDeviceRetryNumber(parseToInteger(getProperty(RETRY_NUMBER)));
        }

        if(hasProperty(RETRY_INTERVAL)){
            configuration.setAcquireDeviceRetryInterval(parseToInteger(getProperty(RETRY_INTERVAL)));
        }

        // legacy
        if (hasProperty(APK_PATH)){
            // The legacy apkPath and testApkPath keys are applied first, so appPath and
            // testAppPath overwrite them when both are present.
            configuration.setAppPath(getProperty(APK_PATH));
        }

        if (hasProperty(TEST_APK_PATH)){
            configuration.setTestAppPath(getProperty(TEST_APK_PATH));
        }

        if (hasProperty(APP_PATH)){
            configuration.setAppPath(getProperty(APP_PATH));
        }

        if (hasProperty(TEST_APP_PATH)){
            configuration.setTestAppPath(getProperty(TEST_APP_PATH));
        }

        if (hasProperty(IS_HOSTED_TEST_MODULE)){
            // Uses case-sensitive equals, not parseToBoolean, so "TRUE" sets false here and for
            // debug below.
            configuration.setIsHostedTestModule(getProperty(IS_HOSTED_TEST_MODULE).equals("true"));
        }

        if (hasProperty(HOSTED_TEST_MODULE_NAME)){
            configuration.setHostedTestModuleName(getProperty(HOSTED_TEST_MODULE_NAME));
        }

        if (hasProperty(DEBUG)){
            configuration.setDebug(getProperty(DEBUG).equals("true"));
        }

        if (hasProperty(RUN_UI_TESTS)){
            configuration.setRunUiTests(parseToBoolean(getProperty(RUN_UI_TESTS)));
        }

        if (hasProperty(RUN_UNIT_TESTS)){
            configuration.setRunUnitTests(parseToBoolean(getProperty(RUN_UNIT_TESTS)));
        }

        if (hasProperty(TEST_TIMEOUT)){
            configuration.setTestTimeout(parseToInteger(getProperty(TEST_TIMEOUT)));
        }

        if (hasProperty(RESIGN)){
           configuration.setResign(parseToBoolean(getProperty(RESIGN)));
        }

        if (hasProperty(RESIGN_RUNNER_ONLY)){
            configuration.setResignRunnerOnly(parseToBoolean(getProperty(RESIGN_RUNNER_ONLY)));
        }

        if (hasProperty(ANDROID_ORCHESTRATOR)){
            configuration.setAndroidOrchestrator(parseToBoolean(getProperty(ANDROID_ORCHESTRATOR)));
        }

        if (hasProperty(ANDROID_X)){
            configuration.setAndroidX(parseToBoolean(getProperty(ANDROID_X)));
        }

        if (hasProperty(ITMS_SERVER_URL)){
            configuration.setItmsServerUrl(getProperty(ITMS_SERVER_URL));
        }

        if (hasProperty(ANDROID_APP_NAME)){
            configuration.setAndroidAppName(getProperty(ANDROID_APP_NAME));
        }

        if (hasProperty(ANDROID_APP_PATH)){
            configuration.setAndroidAppPath(getProperty(ANDROID_APP_PATH));
        }
    }

    /**
     * Checks only that the key is present; a key mapped to null still counts as present.
     */
    protected boolean hasProperty(String property){
        return properties.containsKey(property);
    }

    private Long parseToLong(String property){
        return Long.valueOf(property);
    }

    private Integer parseToInteger(String property){
        return Integer.valueOf(property);
    }

    private Boolean parseToBoolean(String property){
        // Case-insensitive match against "true"; any other string gives false instead of an error.
        return property.equalsIgnoreCase("true");
    }

    protected String getProperty(String property){
        return getProperty(properties, property, String.class);
    }

    /**
     * type.cast throws ClassCastException if the stored value is not of the requested type; an
     * absent key gives null, though callers check hasProperty first.
     */
    private <T> T getProperty(Map properties, String property, Class<T> type){
        if (properties.containsKey(property)){
            return type.cast(properties.get(property));
        }else{
            return null;
        }
    }

    private BaseGradlePluginConfiguration parseConfigurationFile(BaseGradlePluginConfiguration gradlePluginConfiguration) throws
            UtilsException, IOException {

        // A null getConfigFileLocation makes the File constructor throw NullPointerException,
        // which acquirePluginConfiguration relies on to mean that no file is configured.
        File configFile = new File(gradlePluginConfiguration.getConfigFileLocation());

        if (!configFile.exists()){
            throw new FileNotFoundException("Could not find configuration file: "
                    + gradlePluginConfiguration.getConfigFileLocation());
        }

        BaseGradlePluginConfiguration config;

        Logger.log("Parsing configuration file: " + gradlePluginConfiguration.getConfigFileLocation());

        try {
            config = PluginJsonUtils.unMarshall(configFile, BaseGradlePluginConfiguration.class);
            Logger.log("Parsed configuration file " + gradlePluginConfiguration.getConfigFileLocation()
                    + " successfully", "\u001B[38;5;115m");
        } catch (IOException e) {
            // Parse failures reach the caller as an IOException whose message carries the prefix
            // and the original text.
            throw new IOException("Could not parse configuration file: " + e.getMessage());
        }

        return config;
    }

    @Override
    public void retrieveAPKPath(String buildDir, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException {

        File baseDir = new File(buildDir);
        File[] baseDirFiles = baseDir.listFiles();

        // listFiles returns null when buildDir is not a directory or cannot be read; such paths
        // and empty directories end this branch without changing the configuration.
        if (baseDirFiles == null || baseDirFiles.length == 0) {
            return;
        }

        for (File file : baseDirFiles){
            if (file.isDirectory()){
                // The search is depth-first, and each later match overwrites the path set by an
                // earlier one, so with several candidates the last one in listFiles order wins,
                // and the platform does not fix that order.
                retrieveAPKPath(file.getAbsolutePath(), configuration);
            }else{
                String fileName = file.getName();

                if (fileName.startsWith(configuration.getAppName())) {
                    // For name "app", "app-debug.apk" sets the app path and
                    // "app-debug-androidTest.apk" the test app path; a test build whose name ends
                    // in "debug.apk" (e.g. "app-androidTest-debug.apk") is taken as the app.
                    if (fileName.endsWith(DEBUG_APK_SUFFIX) || fileName.endsWith(DEBUG_UNALIGNED_SUFFIX)) {
                        Logger.log("Found application file: " + file.getAbsolutePath());
                        configuration.setAppPath(file.getAbsolutePath());
                    } else if (fileName.contains(TEST_APK)) {
                        Logger.log("Found test application file: " + file.getAbsolutePath());
                        configuration.setTestAppPath(file.getAbsolutePath());
                    }
                }
            }
        }
    }
}
