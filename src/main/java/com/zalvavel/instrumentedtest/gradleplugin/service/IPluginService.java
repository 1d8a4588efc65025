package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import org.gradle.api.Project;

/**
 * Runs the tests a task configured, on the device cloud, and reports the outcome.
 */
public interface IPluginService {

    /**
     * Throws when the run cannot be done or, if the configuration asks for it, when tests failed.
     */
    void execute(Project project, IGradlePluginConfigurationWrapper configuration) throws Exception;
}
