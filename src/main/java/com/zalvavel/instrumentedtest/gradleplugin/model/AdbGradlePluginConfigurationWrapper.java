/*
 * Adb variant of the configuration wrapper, which supplies the Android-only accessors and the
 * readable summary. The accessors forward to the same BaseGradlePluginConfiguration. They include
 * the androidOrchestrator pair that the base setDefaultParameters relies on. prettyToString starts
 * from the configuration's own pretty string and appends Android fields after it.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.services.common.utils.exception.UtilsException;

public class AdbGradlePluginConfigurationWrapper extends AbstractGradlePluginConfigurationWrapper {

    public AdbGradlePluginConfigurationWrapper(BaseGradlePluginConfiguration configuration) {
        super(configuration);
    }

    @Override
    public String prettyToString() throws UtilsException {
        // Any UtilsException from the configuration's pretty string passes straight out to the
        // caller.
        StringBuilder stringBuilder = new StringBuilder(configuration.prettyToString());
        // Only one path is printed. When androidAppPath is empty, the generic app path appears
        // under the apkPath label; otherwise androidAppPath appears under its own label.
        if(TextUtils.isEmpty(configuration.getAndroidAppPath())) {
            TextUtils.appendNotNull(stringBuilder, "apkPath", configuration.getAppPath());
        }
        else {
            TextUtils.appendNotNull(stringBuilder, "androidAppPath", configuration.getAndroidAppPath());
        }
        TextUtils.appendNotNull(stringBuilder, "testApkPath", configuration.getTestAppPath());
        TextUtils.appendNotNull(stringBuilder, "testTimeout", configuration.getTestTimeout());
        TextUtils.appendNotNull(stringBuilder, "androidOrchestrator", configuration.getAndroidOrchestrator());
        TextUtils.appendNotNull(stringBuilder, "androidX", configuration.getAndroidX());
        TextUtils.appendNotNull(stringBuilder, "useOnlyTestApp", configuration.getUseOnlyTestApp());

        return stringBuilder.toString();
    }

    @Override
    public void setAndroidOrchestrator(Boolean androidOrchestrator) {
        configuration.setAndroidOrchestrator(androidOrchestrator);
    }

    @Override
    public Boolean getAndroidOrchestrator() {
        return configuration.getAndroidOrchestrator();
    }

    @Override
    public void setAndroidX(Boolean androidX) {
        configuration.setAndroidX(androidX);
    }

    @Override
    public Boolean getAndroidX() {
        return configuration.getAndroidX();
    }

    @Override
    public String getAndroidAppName() {
        return configuration.getAndroidAppName();
    }

    @Override
    public void setAndroidAppName(String androidAppName) {
        configuration.setAndroidAppName(androidAppName);
    }

    @Override
    public String getAndroidAppPath() {
        return configuration.getAndroidAppPath();
    }

    @Override
    public void setAndroidAppPath(String androidAppPath) {
        configuration.setAndroidAppPath(androidAppPath);
    }
}
