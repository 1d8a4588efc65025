/*
 * Supplies the Android steps of the base task's run. It wraps the merged configuration in an Adb
 * wrapper and fills any missing app or test app path from the outputs of the project's debug
 * packaging tasks. It gives default devices the Android platform name and hands execution to the
 * Adb plugin service. If both paths are still null after buildUserApplication, the base run calls
 * retrieveApplicationFiles, which asks the configuration util to search the project build
 * directory.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.AdbGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Consts;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.gradle.api.Task;

public class AdbPerfectoGradleTask extends PerfectoGradleTask
{
	/**
	 * Gradle task names looked up at run time; if a project lacks one, findByName returns null and
	 * the matching path stays null.
	 */
	private final String PACKAGE_DEBUG_TASK = "packageDebug";
	private final String PACKAGE_ANDROID_TEST_TASK = "packageDebugAndroidTest";

	@Override
	protected void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException
	{
		configurationUtil.retrieveAPKPath(getProject().getBuildDir().getAbsolutePath(), configuration);
	}

	@Override
	protected IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties)
	{
		return new PluginConfigurationUtilImpl(properties);
	}

	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception
	{
		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		return new AdbGradlePluginConfigurationWrapper(configuration);
	}

	@Override
	public void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration)
	{
		setDeviceOS(configuration, Consts.ANDROID_OS);
	}

	@Override
	public IPluginService locatePluginService()
	{
		return PluginServiceLocator.getInstance().locateAdbPluginService();
	}

	@Override
	public void buildUserApplication(IGradlePluginConfigurationWrapper configuration)
	{
		// Runs after command line parsing and default setup, so only paths the user left unset are
		// filled in.
		if (configuration.getAppPath() == null)
		{
			configuration.setAppPath(getTaskApkOutputPath(getProject().getTasks().findByName(PACKAGE_DEBUG_TASK)));
		}

		if (configuration.getTestAppPath() == null)
		{
			configuration.setTestAppPath(getTaskApkOutputPath(getProject().getTasks().findByName(PACKAGE_ANDROID_TEST_TASK)));
		}

		// A library module has no app package of its own, so the test package is used as the app
		// too, overwriting whatever app path was set above.
		if (getProject().getPlugins().hasPlugin("android-library"))
		{
			configuration.setAppPath(configuration.getTestAppPath());
		}
	}

	/**
	 * Returns the absolute path of the first output ending in "apk" or "aab", in the order Gradle
	 * lists the outputs. For example, "/build/out/app-debug.apk" matches. Returns null when the
	 * task is missing or no output matches.
	 */
	private String getTaskApkOutputPath(Task task)
	{
		if (task == null)
		{
			return null;
		}

		for (File file : task.getOutputs().getFiles())
		{
			if (file.getAbsolutePath().endsWith("apk") || file.getAbsolutePath().endsWith("aab"))
			{
				return file.getAbsolutePath();
			}
		}

		return null;
	}

}
