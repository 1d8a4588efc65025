/*
 * Configuration wrapper that extends the superclass defaults with app and test paths,
 * hosted-test-module settings, test-type flags, timeout and screenshot options. prettyToString
 * appends these to the wrapped configuration's own text, labelling the app paths as "ipaPath" and
 * "testIpaPath". The hosted-module accessors read and write straight through to the wrapped
 * configuration. The Android members ignore their input and return null, and getUseOnlyTestApp
 * always reports false.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.services.common.utils.exception.UtilsException;

/**
 * Wraps the plugin configuration and provides additional utility methods
 */
public class XcGradlePluginConfigurationWrapper extends AbstractGradlePluginConfigurationWrapper
{


    public XcGradlePluginConfigurationWrapper( BaseGradlePluginConfiguration baseConfig )
    {
        super( baseConfig );
    }


    @Override
    public String prettyToString() throws UtilsException
    {
        // Builds on the wrapped configuration's text, appending each extra field through
        // TextUtils.appendNotNull.
        StringBuilder sb = new StringBuilder( configuration.prettyToString() );
        // The generic app and test paths are shown under IPA-specific labels.
        TextUtils.appendNotNull( sb, "ipaPath", configuration.getAppPath() );
        TextUtils.appendNotNull( sb, "testIpaPath", configuration.getTestAppPath() );

        TextUtils.appendNotNull( sb, "isHostedTestModule", configuration.getIsHostedTestModule() );
        TextUtils.appendNotNull( sb, "hostedTestModuleName", configuration.getHostedTestModuleName() );

        TextUtils.appendNotNull( sb, "runUITests", configuration.getRunUITests() );
        TextUtils.appendNotNull( sb, "runUnitTests", configuration.getRunUnitTests() );
        TextUtils.appendNotNull( sb, "testTimeout", configuration.getTestTimeout() );
        TextUtils.appendNotNull( sb, "takeScreenshotOnTestStep", configuration.getTakeScreenshotOnTestStep() );

        TextUtils.appendNotNull( sb, "instrumentationEnvVars", configuration.getInstrumentationEnvVars() );

        return sb.toString();
    }

    @Override
    public void setDefaultParameters()
    {
        // Runs the inherited defaults first, then applies this class's fallbacks, so for any
        // setting both touch, the value passed here is the one that reaches the setter last.
        super.setDefaultParameters();
        setRunUiTests( overwriteIfNotNull( getRunUiTests(), true ));
        setRunUnitTests( overwriteIfNotNull( getRunUnitTests(), true ));
        setTakeScreenshotOnTestStep( overwriteIfNotNull( getTakeScreenshotOnTestStep(), false ));
        // A timeout fallback of 0 is set here; the meaning of 0 is left to whatever reads it.
        setTestTimeout( overwriteIfNotNull( getTestTimeout(), 0 ));

        // The hosted test module flag falls back to false; the module name gets no fallback and
        // may stay null.
        setIsHostedTestModule( overwriteIfNotNull( getIsHostedTestModule(), false ));

    }

    /**
     * Delegates straight to the wrapped configuration, so reads and writes here share that
     * object's state.
     */
    @Override
    public Boolean getIsHostedTestModule() {
        return configuration.getIsHostedTestModule();
    }

    @Override
    public String getHostedTestModuleName() {
        return configuration.getHostedTestModuleName();
    }

    @Override
    public void setIsHostedTestModule(Boolean isHostedTestModule) {
        configuration.setIsHostedTestModule( isHostedTestModule );
    }

    @Override
    public void setHostedTestModuleName(String hostedTestModuleName) {
        configuration.setHostedTestModuleName( hostedTestModuleName );
    }

    /**
     * The Android-only settings do not apply here: setters drop their argument and getters return
     * null.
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
     * Always returns false, whatever was passed to setUseOnlyTestApp, which this class does not
     * override.
     */
    @Override
    public boolean getUseOnlyTestApp() {
        return false;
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
