/*
 * Drives an ADB-based test run through a remote management API by implementing the base plugin
 * service's hooks for getting a management id, starting, polling, aborting and ending a run.
 * getManagementId builds an authenticated API client from the plugin configuration and keeps it in
 * a field. The other hooks all use that field, so getManagementId has to run first in each
 * session. startManagement builds one start request from the APK file, the configured file names,
 * device and execution details and per-run options. resetSessionData puts back the client
 * factory's base URL, which getManagementId may have changed.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.FilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.adb.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.TextUtils;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.AdbStartManagementRequest;
import com.zalvavel.services.common.client.base.rest.BaseRestClientFactory;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class AdbPluginService extends AbstractPluginService {
        /**
         * Injected by Spring. getManagementId and resetSessionData cast it to
         * BaseRestClientFactory, so the injected implementation must extend that class or those
         * casts throw ClassCastException.
         */
        @Autowired
        private IAdbTestManagementApiServiceFactory adbTestManagementApiServiceFactory;
        /**
         * Assigned only in getManagementId and never cleared here. startManagement,
         * abortManagement, endManagement and getTestSuiteExecutionState all dereference it, so
         * calling any of them before getManagementId throws a NullPointerException.
         */
        private IAdbTestManagementApiService adbTestManagementApiService;

        @Override
        protected void startManagement(
                File apkFile,
                DevicesDetails devicesDetails,
                TestExecutionDetails testExecutionDetails,
                UUID managementId, ManagementSettings managementSettings, UserSettings userSettings,
                IGradlePluginConfigurationWrapper configuration,
                NetworkEmulationDetails networkEmulationDetails,
                VitalsMonitoringDetails vitalsMonitoringDetails,
                LocationMockDetails locationMockDetails
        ) throws ApiServiceException {
            FilesNameDetails apkFilesNameDetails;
            // The app name comes from androidAppPath when that is set, and from appPath otherwise.
            // In both branches useOnlyTestApp swaps the app path for null, so only the test app
            // name is then taken from the configuration.
            if (TextUtils.isEmpty(configuration.getAndroidAppPath())) {
                apkFilesNameDetails = new FilesNameDetails(
                        getFileNameOrPath(configuration.getUseOnlyTestApp() ? null : configuration.getAppPath()),
                        getFileNameOrPath(configuration.getTestAppPath()));
                Logger.logDebug("apkFilesNameDetails = " + apkFilesNameDetails);

            } else {
                apkFilesNameDetails = new FilesNameDetails(
                        getFileNameOrPath(configuration.getUseOnlyTestApp() ? null : configuration.getAndroidAppPath()),
                        getFileNameOrPath(configuration.getTestAppPath()));
                Logger.logDebug("aabFilesNameDetails = " + apkFilesNameDetails);
            }

            // Only the timeout, orchestrator and AndroidX settings travel in these parameters.
            // Installation details and pre/post execution steps are passed to the request as
            // separate arguments below.
            TestExecutionParameters testExecutionParameters = configureTestExecutionParameters(configuration);
            
            AdbStartManagementRequest request = new AdbStartManagementRequest(
                managementId,
                managementSettings,
                userSettings,
                apkFile,
                apkFilesNameDetails,
                devicesDetails,
                testExecutionDetails,
                configuration.getInstallationDetails(),
                configuration.getPreExecution(),
                configuration.getPostExecution(),
                testExecutionParameters,
                networkEmulationDetails,
                vitalsMonitoringDetails,
                locationMockDetails
            );
            // Any ApiServiceException from the service reaches the caller unchanged, since this
            // method declares it rather than handling it.
            adbTestManagementApiService.startManagement(request);
        }

        private TestExecutionParameters configureTestExecutionParameters(IGradlePluginConfigurationWrapper configuration) {
            TestExecutionParameters testExecutionParameters = new TestExecutionParameters();
            testExecutionParameters.setTestTimeout(configuration.getTestTimeout());
            testExecutionParameters.setAndroidOrchestrator(configuration.getAndroidOrchestrator());
            testExecutionParameters.setAndroidX(configuration.getAndroidX());

            return testExecutionParameters;
        }

        @Override
        protected void abortManagement(UUID managementId) throws ApiServiceException {
            // Abort and end send nothing but the management id, so they act on the run identified
            // by the id obtained in getManagementId.
            AbortManagementRequest abortRequest = new AbortManagementRequest(managementId);
            adbTestManagementApiService.abortManagement(abortRequest);
        }

        @Override
        protected ManagementResult endManagement(UUID managementId) throws ApiServiceException {
            EndManagementRequest endRequest = new EndManagementRequest(managementId);
            // Unlike abortManagement, this returns the ManagementResult produced by the service
            // for the finished run.
            return adbTestManagementApiService.endManagement(endRequest);
        }

        @Override
        protected UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException, ApiServiceException, UtilsException {
            // Authentication combines the configured cloud URL with the security token from the
            // configuration.
            KeyCloakAuthenticationToken authenticationToken =
                    new KeyCloakAuthenticationToken(
                            configuration.getCloudURL(),
                            configuration.getSecurityToken());
            // A configured ITMS server URL replaces the factory's base URL before the client is
            // created, so the new client talks to that server. When the URL is null, the factory
            // keeps whatever base URL it already has; resetSessionData restores the inherited
            // baseUrl afterwards.
            if (configuration.getItmsServerUrl() != null) {
                ((BaseRestClientFactory) adbTestManagementApiServiceFactory).setBaseUrl(configuration.getItmsServerUrl());
            }
            // Each call creates a fresh service client that replaces any earlier one, and hands it
            // the inherited progressNotificationManager for progress reporting.
            adbTestManagementApiService = adbTestManagementApiServiceFactory.createAdbTestManagementApiService(authenticationToken, progressNotificationManager);
            return adbTestManagementApiService.acquireManagementId();
        }

        @Override
        protected TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException {
            ManagementStatusRequest request = new ManagementStatusRequest(managementId);
            // Each call sends a new status request for the given id and returns the server's
            // current suite execution state.
            return adbTestManagementApiService.managementStatus(request);
        }

        @Override
        protected void resetSessionData() {
            // The parent reset runs first. Then the factory's base URL is set back to baseUrl,
            // undoing any override from getManagementId so that the next session starts from the
            // default server.
            super.resetSessionData();
            ((BaseRestClientFactory) adbTestManagementApiServiceFactory).setBaseUrl(baseUrl);
        }

}
