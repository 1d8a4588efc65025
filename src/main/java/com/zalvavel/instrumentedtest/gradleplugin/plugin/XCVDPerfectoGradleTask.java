/*
 * Runs the iOS variant of the base task. It builds no application and retrieves no files, so the
 * app and test app paths stay as the user set them. It reads properties through the VD
 * configuration util, wraps them with the project in an XCVD wrapper, marks default devices as iOS
 * and runs the XCVD plugin service. Verification replaces the base app and test app checks with a
 * single check on the xctest products path.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Consts;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilVDImpl;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import com.google.common.base.Strings;

public class XCVDPerfectoGradleTask extends PerfectoGradleTask
{

	/**
	 * The base run calls this only when both app paths are null. Leaving them null is harmless
	 * because the verification below never reads them.
	 */
	@Override
	protected void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException
	{
		/* Do nothing */
	}

	@Override
	protected IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties)
	{
		return new PluginConfigurationUtilVDImpl(properties);
	}

	@Override
	protected IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception
	{
		BaseGradlePluginConfiguration configuration = configurationUtil.acquirePluginConfiguration(gradlePluginConfiguration);
		return new XCVDGradlePluginConfigurationWrapper(configuration, getProject());
	}

	@Override
	public void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration)
	{
		setDeviceOS(configuration, Consts.IOS_OS);

	}

	@Override
	public IPluginService locatePluginService()
	{
		return PluginServiceLocator.getInstance().locateXCVDPluginService();
	}

	@Override
	public void buildUserApplication(IGradlePluginConfigurationWrapper configuration) throws IOException, UtilsException
	{
		/* Do nothing */
	}

	@Override
	public void verifyConfiguration(IGradlePluginConfigurationWrapper configuration) throws Exception
	{
		// Relies on getConfigurationWrapper having produced an XCVD wrapper. Any other wrapper
		// type throws ClassCastException, which the base run wraps in a TaskExecutionException.
		XCVDGradlePluginConfigurationWrapper configurationWrapper = (XCVDGradlePluginConfigurationWrapper) configuration;
		String exceptionMessage = null;

		// The checks run in order and only the first failure is reported. For example, a missing
		// token hides a missing cloud URL.
		if (configuration.getSecurityToken() == null)
		{
			exceptionMessage = IPluginConfigurationUtil.NO_TOKEN_ERROR;
		}
		else if (configuration.getCloudURL() == null)
		{
			exceptionMessage = IPluginConfigurationUtil.NO_CLOUD_URL_ERROR;
		}
		else if (configuration.getDevices() == null)
		{
			exceptionMessage = IPluginConfigurationUtil.NO_DEVICES_ERROR;
		}
		else if (!validateProductFile(configurationWrapper.getXctestProductsPath()))
		{
			exceptionMessage = IPluginConfigurationUtil.TEST_PRODUCT_ERROR;
		}

		if (exceptionMessage != null)
		{
			throw new Exception(exceptionMessage);
		}
	}

	private boolean validateProductFile(String filePath)
	{
		if (Strings.isNullOrEmpty(filePath))
		{
			return false;
		}

		if (filePath.startsWith(REPOSITORY_PREFIX))
		{
			return true;
		}

		return new File(filePath).exists();
	}

}
