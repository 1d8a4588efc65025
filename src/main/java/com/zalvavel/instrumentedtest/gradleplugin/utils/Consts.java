/*
 * Holds the plugin's shared strings: file-name suffixes used when locating APKs, the configuration
 * file location parts, platform names, the keys that PluginConfigurationUtilImpl and its XCVD
 * subclass look up in the property map, and a divider for log output.
 */
package com.zalvavel.instrumentedtest.gradleplugin.utils;

public class Consts {
    /**
     * retrieveAPKPath tests file names against this suffix and the unaligned one with endsWith,
     * and only then checks for TEST_APK with contains.
     */
    public static final String DEBUG_APK_SUFFIX = "debug.apk";
    public static final String TEST_APK = "androidTest";
    public static final String DEBUG_UNALIGNED_SUFFIX = "debug-unaligned.apk";

    public static final String CONFIG_FILE_DIRECTORY = "/src/main/assets/perfecto/instrumentedTest/";
    public static final String CONFIG_FILE_NAME = "configFile";
    public static final String JSON_SUFFIX = "json";

    public static final String ANDROID_OS = "Android";
    public static final String IOS_OS = "iOS";

    // command line arguments - keys for settings
    public static final String CONFIGURATION_FILE_KEY = "configFileLocation";
    public static final String APK_PATH = "apkPath";
    public static final String TEST_APK_PATH = "testApkPath";
    /**
     * appPath and testAppPath are read after the legacy apkPath and testApkPath keys, so they win
     * when both are given.
     */
    public static final String APP_PATH = "appPath";
    public static final String TEST_APP_PATH = "testAppPath";
    public static final String IS_HOSTED_TEST_MODULE = "isHostedTestModule";
    public static final String HOSTED_TEST_MODULE_NAME = "hostedTestModuleName";
    public static final String CLOUD_URL = "cloudURL";
    public static final String SECURITY_TOKEN = "securityToken";
    public static final String BRANCH = "branch";
    public static final String PACKAGE_TEST_NAME = "packageTestName";
    public static final String TEST_CLASS_NAMES = "testClassNames";
    public static final String TEST_SIZE = "testSize";
    /**
     * Instrumentation args and env vars are split on ';' with spaces kept, unlike the name-list
     * keys, which have their spaces removed.
     */
    public static final String ARGS = "instrumentationArgs";
    /**
     * Legacy alias for appName; it is read second, so its value wins when both keys are present.
     */
    public static final String APK_NAME = "apkName";
    public static final String APP_NAME = "appName";
    public static final String TEST_METHODS = "testMethodNames";
    public static final String STOP_EXECUTION_ON_FAIL = "stopExecutionOnTestFail";
    public static final String RETRY_NUMBER = "acquireDeviceRetryNumber";
    public static final String RETRY_INTERVAL = "acquireDeviceRetryInterval";
    public static final String TAGS = "tags";
    public static final String JOB_NAME = "jobName";
    /**
     * Parsed with Integer.valueOf, as are the retry and timeout keys; non-numeric text throws
     * NumberFormatException.
     */
    public static final String NUM_OF_DEVICES= "numOfDevices";
    public static final String DEVICES_VERSION_FILTER = "devicesVersionFilter";
    /**
     * Parsed as a Long rather than an Integer.
     */
    public static final String JOB_NUMBER = "jobNumber";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_VERSION = "projectVersion";
    /**
     * Compared case-sensitively with "true", as isHostedTestModule is; the other boolean keys
     * accept any case.
     */
    public static final String DEBUG = "debug";
    public static final String FAIL_BUILD_ON_FAILURE = "failBuildOnFailure";
    public static final String SHARD = "shard";
    /**
     * Starts with an ANSI escape sequence that styles the dashes on terminals that honour it.
     */
    public static final String DIVIDER = "\u001B[38;5;244m" +
            "----------------------------------------------------------------------------";
    public static final String TAKE_SCREENSHOT_ON_TEST_END = "takeScreenshotOnTestEnd";
    public static final String TAKE_SCREENSHOT_ON_TEST_FAILURE = "takeScreenshotOnTestFailure";
    public static final String TAKE_SCREENSHOT_ON_TEST_STEP = "takeScreenshotOnTestStep";
    public static final String TUNNEL_ID = "tunnelId";
    public static final String RUN_UI_TESTS = "runUITests";
    public static final String RUN_UNIT_TESTS = "runUnitTests";
    public static final String TEST_TIMEOUT = "testTimeout";
    public static final String SCREEN_ORIENTATION = "screenOrientation";
    public static final String ITMS_SERVER_URL = "itmsServerUrl";
    public static final String RESIGN = "resign";
    public static final String RESIGN_RUNNER_ONLY = "resignRunnerOnly";
    public static final String ANDROID_ORCHESTRATOR = "androidOrchestrator";
    public static final String ANDROID_X = "androidX";
    public static final String INSTRUMENTATION_ENV_VAR = "instrumentationEnvVars";

    //XCVD
    public static final String XCTEST_PRODUCTS_PATH = "xctestProductsPath";
    /**
     * This key and xctestProductsPath are read only by PluginConfigurationUtilVDImpl; the two
     * androidApp keys below are handled by the base class.
     */
    public static final String TEST_PLAN_NAME = "testPlanName";
    public static final String ANDROID_APP_NAME = "androidAppName";
    public static final String ANDROID_APP_PATH = "androidAppPath";
}
