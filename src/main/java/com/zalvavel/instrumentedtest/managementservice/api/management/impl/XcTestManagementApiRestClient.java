/*
 * Adapts the shared test management REST client to the XCTest service interface. The constructor
 * passes its arguments through to the parent with the framework fixed to "xc". startManagement
 * hands the XCTest request to the inherited start, so request building, sending and error handling
 * all happen in the parent.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management.impl;

import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.instrumentedtest.managementservice.api.management.IXcTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.XcStartManagementRequest;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import org.springframework.web.client.RestTemplate;

/**
 * XCTest client of the test management service; its paths are under {@code <base>/management/xc/}
 * (see TestManagementApiRestClient for the wire format).
 */
public class XcTestManagementApiRestClient extends TestManagementApiRestClient implements IXcTestManagementApiService {

    public XcTestManagementApiRestClient(String baseUrl, RestTemplate restTemplate,
                                         KeyCloakAuthenticationToken authenticationToken,
                                         IProgressNotificationManager progressNotificationManager) {
        // Callers cannot choose the framework segment; every instance of this class uses "xc".
        super(baseUrl, restTemplate, "xc", authenticationToken, progressNotificationManager);
    }

    @Override
    public void startManagement(XcStartManagementRequest request) throws ApiServiceException {
        start(request);
    }
}
