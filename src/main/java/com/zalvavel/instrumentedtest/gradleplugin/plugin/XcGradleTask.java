package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XcGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Consts;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilImpl;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * iOS real-device variant: runs XCTest/XCUITest through the management service. Nothing is built
 * or discovered; the app (ipa) and test app (runner ipa) paths come from the configuration, and
 * the device OS defaults to iOS.
 */
public class XcGradleTask extends PerfectoGradleTask
{

	/**
	 * Empty: there is no build output to scan for iOS apps.
	 */
	@Override
	protected void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException
	{
		/* Do nothing */
	}

	@Override
	protected IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties)
	{
		return new PluginConfigurationUtilImpl(properties);
	}

	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception
	{
		// Wraps whatever the util returns for the extension, not the extension object itself.
		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		return new XcGradlePluginConfigurationWrapper(configuration);
	}

	@Override
	public void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration)
	{
		// iOS is the one device default this variant sets.
		setDeviceOS(configuration, Consts.IOS_OS);
	}

	@Override
	public IPluginService locatePluginService()
	{
		// Every call returns the same XcPluginService singleton from the locator's context.
		return PluginServiceLocator.getInstance().locateXcPluginService();
	}

	@Override
	public void buildUserApplication(IGradlePluginConfigurationWrapper configuration)
	{
		/* Do nothing */
	}
}
