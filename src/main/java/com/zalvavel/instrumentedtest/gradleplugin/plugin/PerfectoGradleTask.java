package com.zalvavel.instrumentedtest.gradleplugin.plugin;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Consts;
import com.zalvavel.instrumentedtest.gradleplugin.utils.IPluginConfigurationUtil;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.TaskExecutionException;
import com.google.common.base.Strings;
import org.apache.http.util.TextUtils;

/**
 * Fixed pipeline: config file location, config gathering, command-line overrides, defaults, app
 * path discovery, device defaults, verification, then execution.
 */
public abstract class PerfectoGradleTask extends DefaultTask
{

	public static final String REPOSITORY_PREFIX = "repository://";
	protected BaseGradlePluginConfiguration extension;

	@TaskAction
	public void perfectoGradleTask()
	{

		// Copies the project's registered extension, so later changes stay off the extension
		// object Gradle holds.
		extension = new BaseGradlePluginConfiguration(getProject().getExtensions().findByType(BaseGradlePluginConfiguration.class));
		try
		{
			// Setting a default config file prior to the reading of the command line parameters
			// This way the command line can override the configuration file
			setConfigParameter(extension);

			//Gathering all the configuration
			IPluginConfigurationUtil configurationUtil = createConfigurationUtil(getProject().getProperties());
			// Must run after setConfigParameter so the config file location found there is read.
			IGradlePluginConfigurationWrapper configuration = getConfigurationWrapper(configurationUtil, extension);
			//Going to overwrite any of the config file configurations above.  This way the user might want to tweak the
			//configuration in dev-ops tool
			configurationUtil.parseCommandLineArguments(configuration);
			//Setting any default configuration when nothing is given by the user.
			configuration.setDefaultParameters();

			// Set before buildUserApplication so debug logging from that point on follows the
			// merged setting.
			Logger.DEBUG = configuration.isDebug();

			//Trying to build the app if possible. This is done using a method that can be overwritten by inheriting classes
			buildUserApplication(configuration);

			//In case the build wasn't able to get the file.
			if (configuration.getAppPath() == null && configuration.getTestAppPath() == null)
			{
				retrieveApplicationFiles(configurationUtil, configuration);
			}

			//In case no devices are specified, the default devices will be set corresponding to the running type
			setDevicesDefaultValues(configuration);

			System.out.println("\u001B[38;5;240mConfiguration:\u001B[0m");
			Logger.log("\u001B[38;5;244m" + configuration.prettyToString() + "\u001B[0m");

			verifyConfiguration(configuration);

			Logger.log("Starting Execution");
			IPluginService service = locatePluginService();
			service.execute(getProject(), configuration);
		}
		catch (Exception e)
		{
			// Any failure, including a verification error, is wrapped so Gradle reports this task
			// as failed.
			throw new TaskExecutionException(this, e);
		}
	}

	protected abstract void retrieveApplicationFiles(IPluginConfigurationUtil configurationUtil, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException;

	protected abstract IPluginConfigurationUtil createConfigurationUtil(Map<String, ?> properties);

	protected abstract IGradlePluginConfigurationWrapper getConfigurationWrapper(IPluginConfigurationUtil configurationUtil, BaseGradlePluginConfiguration gradlePluginConfiguration) throws Exception;

	/**
	 * An explicit configFileLocation property always wins, but an empty value keeps the existing
	 * location; assets are searched only when no property is given and the extension has none.
	 */
	private void setConfigParameter(BaseGradlePluginConfiguration extension) throws Exception
	{

		Map properties = getProject().getProperties();
		if (properties.containsKey(Consts.CONFIGURATION_FILE_KEY))
		{
			// Cast throws ClassCastException if the property is set to a non-String.
			String configFileLocation = (String) getProject().getProperties().get(Consts.CONFIGURATION_FILE_KEY);

			if (!configFileLocation.isEmpty())
			{
				extension.setConfigFileLocation(configFileLocation);
			}
		}
		else if(extension.getConfigFileLocation() == null){
			//Look in assets for config
			String configFileLocation = findConfigFileLocation(getProject().getProjectDir().getAbsolutePath());

			if(configFileLocation != null){
				extension.setConfigFileLocation(configFileLocation);
			}
		}
	}

	/**
	 * Looks in src/main/assets/perfecto/instrumentedTest for a file name containing "configFile"
	 * and ending in "json"; returns null if the folder is missing or nothing matches.
	 */
	private String findConfigFileLocation(String baseDirectory){

		Logger.logDebug("Searching directory: " + baseDirectory + " for perfecto configuration file");

		File perfectoAssetsFolder = new File(baseDirectory.concat(Consts.CONFIG_FILE_DIRECTORY));
		File[] assetsFileList = perfectoAssetsFolder.listFiles(pathname -> pathname.getName().contains(Consts.CONFIG_FILE_NAME) &&
				pathname.getName().endsWith(Consts.JSON_SUFFIX));

		if(assetsFileList != null && assetsFileList.length > 0){
			// With several matches the first listed wins, and listFiles gives no order.
			return assetsFileList[0].getAbsolutePath();
		}

		return null;
	}


	/**
	 * Creates one blank device when none exist; only devices with an empty platform version get
	 * the given version.
	 */
	public void setDevicesPlatformVersion(IGradlePluginConfigurationWrapper configuration, String version)
	{
		if (configuration.getDevices() == null || configuration.getDevices().length == 0)
		{
			DeviceDetails[] devices = {new DeviceDetails()};
			configuration.setDevices(devices);
		}

		for (DeviceDetails device : configuration.getDevices())
		{
			if (TextUtils.isEmpty(device.getPlatformVersion()))
			{
				device.setPlatformVersion(version);
			}
		}
	}

	/**
	 * With no devices, creates numOfDevices blank devices capped at 100, e.g. 250 becomes 100 and
	 * is written back; otherwise one. OS is then set on every device and indexes run from 1.
	 */
	public void setDeviceOS(IGradlePluginConfigurationWrapper configuration, String OS)
	{
		// In case no devices are specified, the default devices will be set corresponding to the running type
		if (configuration.getDevices() == null || configuration.getDevices().length == 0)
		{
			DeviceDetails[] devices;
			// In case no devices are specified, and numberOfDevices is specified the devices number will be numberOfDevices,
			// with maximum 100 devices.
			if (configuration.getNumOfDevices() != null && configuration.getNumOfDevices() > 0)
			{
				int numberOfDevices = configuration.getNumOfDevices() > 100 ? 100 : configuration.getNumOfDevices();
				configuration.setNumOfDevices(numberOfDevices);
				devices = new DeviceDetails[numberOfDevices];
			}
			else
			{
				devices = new DeviceDetails[1];
			}
			for (int i = 0; i < devices.length; i++)
			{
				devices[i] = new DeviceDetails();
			}
			configuration.setDevices(devices);
		}
		for (int i = 0; i < configuration.getDevices().length; i++)
		{
			configuration.getDevices()[i].setPlatformName(OS);
			configuration.getDevices()[i].setIndex(i + 1);
		}
	}

	/**
	 * Checks in order and reports only the first failure found.
	 */
	public void verifyConfiguration(IGradlePluginConfigurationWrapper configuration) throws Exception
	{
		String exceptionMessage = null;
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
		else if (!configuration.getUseOnlyTestApp() && !validateAppFile(configuration.getAppPath()))
		{
			exceptionMessage = IPluginConfigurationUtil.APP_PATH_ERROR;
		}
		else if (!validateAppFile(configuration.getTestAppPath()))
		{
			exceptionMessage = IPluginConfigurationUtil.TEST_APP_ERROR;
		}

		if (exceptionMessage != null)
		{
			throw new Exception(exceptionMessage);
		}

	}

	protected boolean validateAppFile(String filePath)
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

	public abstract void setDevicesDefaultValues(IGradlePluginConfigurationWrapper configuration);

	public abstract IPluginService locatePluginService();

	public abstract void buildUserApplication(IGradlePluginConfigurationWrapper configuration) throws IOException, UtilsException;

}
