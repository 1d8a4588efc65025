/*
 * Drives an XCTest run through the XC test management API. getManagementId authenticates,
 * optionally overrides the factory's base URL, creates the API client and acquires a management
 * id. The start, status, end and abort calls then reuse that client and address the run by that
 * id, so getManagementId must run before any of them. resetSessionData puts the factory's base URL
 * back to the inherited baseUrl.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.FilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.xc.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.managementservice.api.management.IXcTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IXcTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.XcStartManagementRequest;
import com.zalvavel.services.common.client.base.rest.BaseRestClientFactory;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class XcPluginService extends AbstractPluginService {
    /**
     * Injected by Spring; the casts below assume the injected factory is also a
     * BaseRestClientFactory.
     */
    @Autowired
    private IXcTestManagementApiServiceFactory xcTestManagementApiServiceFactory;

    /**
     * Null until getManagementId runs; every other management call dereferences it, so calling
     * them first throws NullPointerException.
     */
    private IXcTestManagementApiService xcTestManagementApiService;

    @Override
    protected void startManagement(File zipFile,
                                   DevicesDetails devicesDetails,
                                   TestExecutionDetails testExecutionDetails,
                                   UUID managementId,
                                   ManagementSettings managementSettings,
                                   UserSettings userSettings,
                                   IGradlePluginConfigurationWrapper
                                           configuration,
                                   NetworkEmulationDetails networkEmulationDetails,
                                   VitalsMonitoringDetails vitalsMonitoringDetails,
                                   LocationMockDetails locationMockDetails)
            throws ApiServiceException {
        // The request carries names derived from the configured app and test app paths, not the
        // files themselves; the zip file travels as its own argument.
        FilesNameDetails ipaFilesNameDetails = new FilesNameDetails(getFileNameOrPath(configuration.getAppPath()), getFileNameOrPath(configuration.getTestAppPath()));
        TestExecutionParameters testExecutionParameters = configureTestExecutionParameters(configuration);
        // Bundles the id, settings, zip, file names, device and execution details, installation
        // and pre/post-execution steps, test parameters, network emulation, vitals monitoring,
        // location mocking and the test plan path into one start request.
        XcStartManagementRequest startManagementRequest = new XcStartManagementRequest(managementId, managementSettings, userSettings,
                zipFile, ipaFilesNameDetails, devicesDetails, testExecutionDetails, configuration.getInstallationDetails(),
                configuration.getPreExecution(), configuration.getPostExecution(), testExecutionParameters, networkEmulationDetails,
                vitalsMonitoringDetails, locationMockDetails, configuration.getTestPlanPath());
        xcTestManagementApiService.startManagement(startManagementRequest);
    }

    /**
     * Copies only the unit-test, UI-test and timeout settings; no other test options from the
     * configuration go into these parameters.
     */
    private TestExecutionParameters configureTestExecutionParameters(IGradlePluginConfigurationWrapper configuration) {
        TestExecutionParameters testExecutionParameters = new TestExecutionParameters();
        testExecutionParameters.setRunUnitTests(configuration.getRunUnitTests());
        testExecutionParameters.setRunUiTests(configuration.getRunUiTests());
        testExecutionParameters.setTestTimeout(configuration.getTestTimeout());
        return testExecutionParameters;
    }

    /**
     * Abort and end both address the run only by the management id acquired in getManagementId.
     */
    @Override
    protected void abortManagement(UUID managementId) throws ApiServiceException {
        AbortManagementRequest abortManagementRequest = new AbortManagementRequest(managementId);
        xcTestManagementApiService.abortManagement(abortManagementRequest);
    }

    /**
     * Returns the server's result for the ended run unchanged.
     */
    @Override
    protected ManagementResult endManagement(UUID managementId) throws ApiServiceException {
        EndManagementRequest endManagementRequest = new EndManagementRequest(managementId);
        return xcTestManagementApiService.endManagement(endManagementRequest);
    }

    @Override
    protected UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException, ApiServiceException, UtilsException {
        KeyCloakAuthenticationToken keyCloakAuthenticationToken = new KeyCloakAuthenticationToken(configuration.getCloudURL(), configuration.getSecurityToken());
        // An explicit ITMS server URL overrides the factory's base URL before the client is
        // created, so the new client targets that server; resetSessionData resets it to the
        // inherited baseUrl.
        if (configuration.getItmsServerUrl() != null) {
            ((BaseRestClientFactory) xcTestManagementApiServiceFactory).setBaseUrl(configuration.getItmsServerUrl());
        }
        // The client is built with the token from the cloud URL and security token plus the
        // inherited progress notification manager, then asked for a new management id.
        xcTestManagementApiService = xcTestManagementApiServiceFactory.createXcTestManagementApiService(keyCloakAuthenticationToken, progressNotificationManager);
        return xcTestManagementApiService.acquireManagementId();
    }

    /**
     * Sends a single status request for the id; any repeated polling is up to the caller.
     */
    @Override
    protected TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException {
        ManagementStatusRequest managementStatusRequest = new ManagementStatusRequest(managementId);
        return xcTestManagementApiService.managementStatus(managementStatusRequest);
    }

    /**
     * Runs the base reset first, then sets the factory back to the inherited baseUrl, undoing any
     * override made in getManagementId.
     */
    @Override
    protected void resetSessionData() {
        super.resetSessionData();
        ((BaseRestClientFactory) xcTestManagementApiServiceFactory).setBaseUrl(baseUrl);
    }

    /**
     * The test app is included only when UI tests are requested; a null from getRunUiTests is
     * returned as null.
     */
    @Override
    protected Boolean shouldIncludeTestApp(IGradlePluginConfigurationWrapper configuration) {
        return configuration.getRunUiTests();
    }
}
