/*
 * Binds the shared REST client to the adb path segment. Only start is written here, because its
 * request type is platform-specific. The other interface methods are satisfied by the public
 * methods with matching signatures inherited from TestManagementApiRestClient, so every call goes
 * through the same header building and error handling.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management.impl;

import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.AdbStartManagementRequest;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import org.springframework.web.client.RestTemplate;

/**
 * ADB client of the test management service; its paths are under {@code <base>/management/adb/}
 * (see TestManagementApiRestClient for the wire format).
 */
public class AdbTestManagementApiRestClient extends TestManagementApiRestClient implements IAdbTestManagementApiService {

    /**
     * The RestTemplate may be shared by many clients. The factory passes its single instance to
     * each one.
     */
    public AdbTestManagementApiRestClient(String baseUrl, RestTemplate restTemplate,
                                          KeyCloakAuthenticationToken authenticationToken,
                                          IProgressNotificationManager progressNotificationManager) {
        // The segment yields URLs such as base/management/adb/start and
        // base/management/adb/status.
        super(baseUrl, restTemplate, "adb", authenticationToken, progressNotificationManager);
    }

    /**
     * The request is wrapped into multipart/form-data as a JSON part, plus the zip as a file part
     * when getZipFile is not null.
     */
    @Override
    public void startManagement(AdbStartManagementRequest request) throws ApiServiceException {
        start(request);
    }
}
