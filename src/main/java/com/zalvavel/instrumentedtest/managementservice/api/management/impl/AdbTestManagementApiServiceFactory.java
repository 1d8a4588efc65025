/*
 * Each client it creates shares the factory's single RestTemplate but gets its own token and
 * progress manager. A client keeps the base URL it was built with, so a later base URL change
 * affects only clients created afterwards.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management.impl;

import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.services.common.client.base.rest.BaseRestClientFactory;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;

import org.springframework.web.client.RestTemplate;

/**
 * Builds ADB clients for the base URL set at the time of the call; it starts at
 * TestManagementApiRestClient.DEFAULT_BASE_URL.
 */
public class AdbTestManagementApiServiceFactory extends BaseRestClientFactory implements IAdbTestManagementApiServiceFactory {

    /**
     * Built once per factory, with a 30,000 ms connect timeout, a 600,000 ms (ten-minute) read
     * timeout, and JSON that ignores unknown fields.
     */
    private final RestTemplate restTemplate = TestManagementApiRestClient.createRestTemplate();

    /**
     * Until the base URL is replaced, clients call the service at localhost:8080.
     */
    public AdbTestManagementApiServiceFactory() {
        setBaseUrl(TestManagementApiRestClient.DEFAULT_BASE_URL);
    }

    @Override
    public IAdbTestManagementApiService createAdbTestManagementApiService(KeyCloakAuthenticationToken authenticationToken,
                                                                          IProgressNotificationManager progressNotificationManager) {
        // The token must not be null, because every call reads its cloud URL and offline token to
        // build the headers. A null progress manager only turns off upload reporting.
        return new AdbTestManagementApiRestClient(getBaseUrl(), restTemplate, authenticationToken, progressNotificationManager);
    }
}
