/*
 * Extends the base command-line parsing with the two XCTest-specific keys, applying them after
 * every base property on the same wrapper.
 */
package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;

import java.util.Map;

import static com.zalvavel.instrumentedtest.gradleplugin.utils.Consts.TEST_PLAN_NAME;
import static com.zalvavel.instrumentedtest.gradleplugin.utils.Consts.XCTEST_PRODUCTS_PATH;

public class PluginConfigurationUtilVDImpl extends PluginConfigurationUtilImpl {

    public PluginConfigurationUtilVDImpl(Map properties) {
        super(properties);
    }


    @Override
    public void parseCommandLineArguments(IGradlePluginConfigurationWrapper configuration) {
        // Base keys are written first; the cast that follows needs an
        // XCVDGradlePluginConfigurationWrapper, and any other wrapper fails with
        // ClassCastException after the base values are already set.
        super.parseCommandLineArguments(configuration);

        XCVDGradlePluginConfigurationWrapper configurationWrapper =
                (XCVDGradlePluginConfigurationWrapper) configuration;

        if (hasProperty(XCTEST_PRODUCTS_PATH)) {
            configurationWrapper.setXctestProductsPath(getProperty(XCTEST_PRODUCTS_PATH));
        }

        if (hasProperty(TEST_PLAN_NAME)) {
            configurationWrapper.setTestPlanName(getProperty(TEST_PLAN_NAME));
        }
    }
}
