/*
 * Configuration wrapper that also carries the Gradle Project it was built for. The inherited
 * configuration object holds the settings: prettyToString extends that object's text with timeout,
 * shard, test-type, screenshot, environment and test-plan fields, and the test plan name and
 * products path are read and written straight through to it. setDefaultParameters supplies
 * fallbacks for nine settings without calling the superclass version. All the Android-specific
 * members here ignore their input or return null.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.services.common.utils.exception.UtilsException;

import org.gradle.api.Project;

/**
 * Wraps the plugin configuration and provides additional utility methods
 */
public class XCVDGradlePluginConfigurationWrapper extends AbstractGradlePluginConfigurationWrapper
{
    /**
     * Kept only for getProject; nothing else in this class reads it.
     */
    private Project project;

    public XCVDGradlePluginConfigurationWrapper( BaseGradlePluginConfiguration baseConfig, Project project )
    {
        super( baseConfig );
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public String prettyToString() throws UtilsException
    {
        // Starts from the wrapped configuration's text and adds each label/value pair after it
        // through TextUtils.appendNotNull.
        StringBuilder sb = new StringBuilder( configuration.prettyToString() );
        TextUtils.appendNotNull( sb, "testTimeout", configuration.getTestTimeout() );
        TextUtils.appendNotNull( sb, "shard", configuration.getShard() );
        TextUtils.appendNotNull( sb, "runUITests", configuration.getRunUITests() );
        TextUtils.appendNotNull( sb, "runUnitTests", configuration.getRunUnitTests() );
        TextUtils.appendNotNull( sb, "takeScreenshotOnTestStep", configuration.getTakeScreenshotOnTestStep() );

        TextUtils.appendNotNull( sb, "instrumentationEnvVars", configuration.getInstrumentationEnvVars() );

        TextUtils.appendNotNull( sb, "testPlanName", configuration.getTestPlanName() );
        TextUtils.appendNotNull( sb, "xctestProductsPath", configuration.getXctestProductsPath() );

        return sb.toString();
    }

    @Override
    public void setDefaultParameters()
    {
        // Does not call super.setDefaultParameters, unlike the Xc wrapper, so only the nine
        // settings listed here get fallbacks on this path.
        setFailBuildOnFailure( overwriteIfNotNull( isFailBuildOnFailure(), false ) );
        // A fresh empty array is built on every call, so the tag fallback is never shared between
        // instances.
        setTags( overwriteIfNotNull( getTags(), new String[0]) );
        setTakeScreenshotOnTestEnd( overwriteIfNotNull( getTakeScreenshotOnTestEnd(), false ) );
        setTakeScreenshotOnTestFailure( overwriteIfNotNull( getTakeScreenshotOnTestFailure(), false ) );
        setTestTimeout( overwriteIfNotNull( getTestTimeout(), 0 ));
        setShard( overwriteIfNotNull( getShard(), false ));
        // UI and unit tests both fall back to true, so both kinds run unless one is switched off
        // explicitly.
        setRunUiTests( overwriteIfNotNull( getRunUiTests(), true ));
        setRunUnitTests( overwriteIfNotNull( getRunUnitTests(), true ));
        setTakeScreenshotOnTestStep( overwriteIfNotNull( getTakeScreenshotOnTestStep(), false ));
    }

    /**
     * Android members are inert here: setters drop their argument and getters return null.
     */
    @Override
    public void setAndroidOrchestrator(Boolean androidOrchestrator) {
    }

    @Override
    public Boolean getAndroidOrchestrator() {
        return null;
    }

    @Override
    public void setAndroidX(Boolean androidX) {

    }

    @Override
    public Boolean getAndroidX() {
        return null;
    }

    /**
     * Test plan name and products path are not part of the interface, so callers need this
     * concrete type to reach them.
     */
    public void setTestPlanName(String testPlanName) {
        configuration.setTestPlanName(testPlanName);
    }

    public void setXctestProductsPath(String xctestProductsPath) {
        configuration.setXctestProductsPath(xctestProductsPath);
    }

    public String getTestPlanName() { return configuration.getTestPlanName(); }

    public String getXctestProductsPath() {
        return configuration.getXctestProductsPath();
    }

    @Override
    public String getAndroidAppName() {
        return null;
    }

    @Override
    public void setAndroidAppName(String androidAppName) {

    }

    @Override
    public String getAndroidAppPath()
    {
        return null;
    }

    @Override
    public void setAndroidAppPath( String androidAppPath )
    {

    }
}
