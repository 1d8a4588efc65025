package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Plugin id com.zalvavel.instrumentedtest: adds the instrumentedTest extension and one task per
 * kind of run. Uses only calls that Gradle 4.4 already has.
 */
public class InstrumentedTestPlugin implements Plugin<Project>
{
	public static final String EXTENSION_NAME = "instrumentedTest";
	public static final String TASK_GROUP = "instrumented test";

	@Override
	public void apply(Project project)
	{
		// Registered as an instance: the configuration has two constructors, and the tasks look
		// it up by this exact type.
		project.getExtensions().add(BaseGradlePluginConfiguration.class, EXTENSION_NAME, new BaseGradlePluginConfiguration());

		// These names are the ones builds invoke, so renaming one changes the command every user
		// runs.
		createTask(project, "runAdbTests", AdbPerfectoGradleTask.class, "Runs Android instrumented tests on real devices.");
		createTask(project, "runXcTests", XcGradleTask.class, "Runs XCTest/XCUITest tests on real iOS devices.");
		createTask(project, "runEspressoVDTests", EspressoVDPerfectoGradleTask.class, "Runs Espresso tests on virtual Android devices.");
		createTask(project, "runXCVDTests", XCVDPerfectoGradleTask.class, "Runs XCTest/XCUITest tests on virtual iOS devices.");
	}

	private void createTask(Project project, String name, Class<? extends Task> type, String description)
	{
		// create rather than register, which Gradle 4.4 does not have; each task is therefore
		// created at once.
		Task task = project.getTasks().create(name, type);
		// The group lists all four tasks together under "instrumented test".
		task.setGroup(TASK_GROUP);
		task.setDescription(description);
	}
}
