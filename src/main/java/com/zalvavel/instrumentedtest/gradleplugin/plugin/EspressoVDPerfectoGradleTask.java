/*
 * Runs the same Android flow as the Adb task: app path discovery from the packaging tasks, the
 * build directory fallback, and Android device defaults. It swaps in the Espresso VD configuration
 * wrapper and the Espresso VD plugin service.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.EspressoVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;

public class EspressoVDPerfectoGradleTask extends AdbPerfectoGradleTask
{

	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception
	{

		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		// Unlike the Adb wrapper, this wrapper is also given the Gradle project.
		return new EspressoVDGradlePluginConfigurationWrapper(configuration, getProject());
	}

	@Override
	public IPluginService locatePluginService()
	{

		return PluginServiceLocator.getInstance().locateEspressoVDPluginService();
	}
}
