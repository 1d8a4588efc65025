/*
 * Tests how plugin settings are merged from three sources: a JSON config file, the Gradle DSL
 * object and a map of command-line properties. acquirePluginConfiguration merges the file and the
 * DSL into one BaseGradlePluginConfiguration, a wrapper is built over it, and
 * parseCommandLineArguments then overwrites the wrapper's fields from the map. Other tests cover
 * the no-file and missing-file cases and the defaults that setDefaultParameters fills in for both
 * wrapper kinds.
 */
package com.zalvavel.instrumentedtest.gradleplugin.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.EspressoVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginConfigurationUtilImplTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so config files
     * written here do not leak between tests.
     */
    @TempDir
    Path tmp;

    @Test
    void dslOverFileAndCommandLineOverBoth() throws Exception {
        Path file = tmp.resolve("configFile.json");
        // The file sets keys the DSL leaves unset (cloudURL, apkPath, failBuildOnFailure) and keys
        // the DSL also sets (jobName, testMethodNames); unknownKey checks that an unrecognised key
        // does not break parsing.
        Files.writeString(file, "{\"cloudURL\": \"file.example\", \"jobName\": \"fileJob\", \"apkPath\": \"/file/app.apk\","
                + " \"testMethodNames\": [\"fromFile\"], \"failBuildOnFailure\": true, \"numOfDevices\": 3, \"unknownKey\": 1}");
        BaseGradlePluginConfiguration dsl = new BaseGradlePluginConfiguration();
        dsl.setConfigFileLocation(file.toString());
        dsl.setJobName("dslJob");
        dsl.setTestMethodNames(new String[]{"fromDsl"});

        // An empty map means there is no command-line input at this stage.
        BaseGradlePluginConfiguration merged = new PluginConfigurationUtilImpl(Map.of()).acquirePluginConfiguration(dsl);

        assertEquals("file.example", merged.getCloudURL());
        // The file's apkPath key is read back through getAppPath.
        assertEquals("/file/app.apk", merged.getAppPath());
        assertTrue(merged.isFailBuildOnFailure());
        // Where both sources set a key, the DSL value wins: jobName and testMethodNames come from
        // the DSL, not the file.
        assertEquals("dslJob", merged.getJobName());
        assertArrayEquals(new String[]{"fromDsl"}, merged.getTestMethodNames());

        EspressoVDGradlePluginConfigurationWrapper wrapper = new EspressoVDGradlePluginConfigurationWrapper(merged, null);
        // The semicolon-separated "a; b" becomes two trimmed entries, and numOfDevices and
        // failBuildOnFailure are parsed from strings into an int and a boolean, replacing the
        // file's 3 and true.
        new PluginConfigurationUtilImpl(Map.of("jobName", "cliJob", "testMethodNames", "a; b", "numOfDevices", "7",
                "failBuildOnFailure", "false", "appPath", "/cli/app.apk")).parseCommandLineArguments(wrapper);

        assertEquals("cliJob", wrapper.getJobName());
        assertArrayEquals(new String[]{"a", "b"}, wrapper.getTestMethodNames());
        assertEquals(7, wrapper.getNumOfDevices());
        assertFalse(wrapper.isFailBuildOnFailure());
        assertEquals("/cli/app.apk", wrapper.getAppPath());
        // A key absent from the map keeps its merged value.
        assertEquals("file.example", wrapper.getCloudURL());
        // A second parse on the same wrapper sets the Android app name and path keys.
        new PluginConfigurationUtilImpl(Map.of("androidAppName", "Shop", "androidAppPath", "/cli/shop.apk")).parseCommandLineArguments(wrapper);
        assertEquals("Shop", wrapper.getAndroidAppName());
        assertEquals("/cli/shop.apk", wrapper.getAndroidAppPath());

        XCVDGradlePluginConfigurationWrapper xcvd = new XCVDGradlePluginConfigurationWrapper(new BaseGradlePluginConfiguration(), null);
        // PluginConfigurationUtilVDImpl reads the keys specific to the XCVD wrapper.
        new PluginConfigurationUtilVDImpl(Map.of("xctestProductsPath", "/p.xctestproducts", "testPlanName", "plan"))
                .parseCommandLineArguments(xcvd);
        assertEquals("/p.xctestproducts", xcvd.getXctestProductsPath());
        assertEquals("plan", xcvd.getTestPlanName());
    }

    @Test
    void noFileMeansTheDslAloneAndAMissingFileFails() throws Exception {
        BaseGradlePluginConfiguration dsl = new BaseGradlePluginConfiguration();
        // Without a config file location the DSL object itself is returned, not a copy.
        assertSame(dsl, new PluginConfigurationUtilImpl(Map.of()).acquirePluginConfiguration(dsl));

        dsl.setConfigFileLocation(tmp.resolve("absent.json").toString());
        // A location that points to a nonexistent file raises FileNotFoundException instead of
        // falling back to the DSL alone.
        assertThrows(FileNotFoundException.class, () -> new PluginConfigurationUtilImpl(Map.of()).acquirePluginConfiguration(dsl));
    }

    @Test
    void defaultsFillOnlyWhatIsUnset() {
        BaseGradlePluginConfiguration espressoConfig = new BaseGradlePluginConfiguration();
        // This preset timeout of 30 must survive setDefaultParameters, while the unset fields
        // receive defaults.
        espressoConfig.setTestTimeout(30);
        EspressoVDGradlePluginConfigurationWrapper espresso = new EspressoVDGradlePluginConfigurationWrapper(espressoConfig, null);
        espresso.setDefaultParameters();
        assertFalse(espresso.isFailBuildOnFailure());
        assertFalse(espresso.getTakeScreenshotOnTestEnd());
        assertFalse(espresso.getTakeScreenshotOnTestFailure());
        assertEquals(30, espresso.getTestTimeout());
        assertEquals("app", espresso.getAppName());
        assertNotNull(espresso.getInstallationDetails());
        assertNotNull(espresso.getPreExecution());

        BaseGradlePluginConfiguration xcvdConfig = new BaseGradlePluginConfiguration();
        // runUnitTests set to false stays false, while the unset runUiTests defaults to true.
        xcvdConfig.setRunUnitTests(false);
        XCVDGradlePluginConfigurationWrapper xcvd = new XCVDGradlePluginConfigurationWrapper(xcvdConfig, null);
        xcvd.setDefaultParameters();
        assertTrue(xcvd.getRunUiTests());
        assertFalse(xcvd.getRunUnitTests());
        assertFalse(xcvd.getTakeScreenshotOnTestStep());
        // On this wrapper an unset timeout defaults to 0 and the tags to an empty array.
        assertEquals(0, xcvd.getTestTimeout());
        assertArrayEquals(new String[0], xcvd.getTags());
    }
}
