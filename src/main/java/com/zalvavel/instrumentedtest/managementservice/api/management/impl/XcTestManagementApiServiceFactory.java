/*
 * Makes XCTest management clients that all share one RestTemplate. The constructor sets the base
 * URL to the default. Each create call reads the base URL current at that moment and builds a new
 * client from it, the shared template, and the caller's token and progress manager.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management.impl;

import com.zalvavel.instrumentedtest.managementservice.api.management.IXcTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IXcTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.services.common.client.base.rest.BaseRestClientFactory;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;

import org.springframework.web.client.RestTemplate;

/**
 * Builds XCTest clients for the base URL set at the time of the call; it starts at
 * TestManagementApiRestClient.DEFAULT_BASE_URL.
 */
public class XcTestManagementApiServiceFactory extends BaseRestClientFactory implements IXcTestManagementApiServiceFactory {

    /**
     * Built once per factory instance, not once per client, so every client from this factory
     * sends through the same template.
     */
    private final RestTemplate restTemplate = TestManagementApiRestClient.createRestTemplate();

    public XcTestManagementApiServiceFactory() {
        setBaseUrl(TestManagementApiRestClient.DEFAULT_BASE_URL);
    }

    @Override
    public IXcTestManagementApiService createXcTestManagementApiService(KeyCloakAuthenticationToken authenticationToken,
                                                                        IProgressNotificationManager progressNotificationManager) {
        return new XcTestManagementApiRestClient(getBaseUrl(), restTemplate, authenticationToken, progressNotificationManager);
    }
}
