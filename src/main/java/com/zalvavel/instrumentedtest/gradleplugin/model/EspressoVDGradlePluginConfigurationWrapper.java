/*
 * Espresso variant of the Adb wrapper that also holds the Gradle Project it was created for,
 * returned by getProject. Its setDefaultParameters replaces the base one without calling it. So it
 * sets no defaults for stop-on-failure, device retry number and interval, network traffic
 * recording, debug or step screenshots. It never turns on the pre-execution vitals, network
 * emulation or location mock flags.
 */
package com.zalvavel.instrumentedtest.gradleplugin.model;

import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;

import org.gradle.api.Project;

public class EspressoVDGradlePluginConfigurationWrapper extends AdbGradlePluginConfigurationWrapper {

    private Project project;

    public EspressoVDGradlePluginConfigurationWrapper(BaseGradlePluginConfiguration configuration, Project project) {
        super(configuration);
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public void setDefaultParameters(){
        setFailBuildOnFailure(overwriteIfNotNull(isFailBuildOnFailure(), false));
        setTags(overwriteIfNotNull(getTags(), new String[]{}));
        // End and failure screenshots default to false here, the opposite of the base class's
        // true.
        setTakeScreenshotOnTestEnd(overwriteIfNotNull(getTakeScreenshotOnTestEnd(), false));
        setTakeScreenshotOnTestFailure(overwriteIfNotNull(getTakeScreenshotOnTestFailure(), false));
        setAndroidOrchestrator(overwriteIfNotNull(getAndroidOrchestrator(), false));
        setTestTimeout(overwriteIfNotNull(getTestTimeout(), 0));
        setInstallationDetails(overwriteIfNotNull(getInstallationDetails(), new InstallationDetails()));
        setPreExecution(overwriteIfNotNull(getPreExecution(), new PreExecutionDetails()));
        setPostExecution(overwriteIfNotNull(getPostExecution(), new PostExecutionDetails()));
        setShard(overwriteIfNotNull(getShard(), false));
        setIsHostedTestModule(overwriteIfNotNull(getIsHostedTestModule(), false));
        setAppName(overwriteIfNotNull(getAppName(), BaseGradlePluginConfiguration.DEFAULT_APP_NAME));
    }


}
