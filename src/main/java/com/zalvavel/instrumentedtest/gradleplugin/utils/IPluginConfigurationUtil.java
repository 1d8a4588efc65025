package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import java.io.FileNotFoundException;

/**
 * Resolves plugin settings from the file, the DSL block and command-line properties.
 */
public interface IPluginConfigurationUtil {

    /**
     * Messages used when required settings are absent after all sources are merged.
     */
    String NO_TOKEN_ERROR = "No token has been specified";
    String NO_CLOUD_URL_ERROR = "No cloud URL has been specified";
    String NO_DEVICES_ERROR = "No devices have been specified";
    String APP_PATH_ERROR = "App path hasn't been specified or couldn't be found";
    String TEST_APP_ERROR = "Test app path hasn't been specified or couldn't be found";
    String TEST_PRODUCT_ERROR = "Test product path hasn't been specified or couldn't be found";


    /**
     * Acquire configuration file and parse it, if the supplied dsl and arguments dont override it.
     * */
    BaseGradlePluginConfiguration acquirePluginConfiguration(BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception;

    /**
     * Parse plugin arguments specified from the console, if those arguments are the same as the DSL,
     * the console settings will override the settings.
     * */
    void parseCommandLineArguments(IGradlePluginConfigurationWrapper gradlePluginConfiguration);

    /**
     * Find android resources that represent the application under test and test application resources.
     * It scans the given directory recursively
     * @param buildDir directory to start from
     * @param configuration plugin configuration settings holder
     * */
    void retrieveAPKPath(String buildDir, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException;
}
