package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;

/**
 * Creates XCTest management clients that send the given token with every call and report the
 * upload progress to the given manager (which may be null).
 */
public interface IXcTestManagementApiServiceFactory {

    /**
     * A null manager sends the upload without progress reports; the token must not be null, as
     * every call reads it.
     */
    IXcTestManagementApiService createXcTestManagementApiService(KeyCloakAuthenticationToken authenticationToken,
                                                                 IProgressNotificationManager progressNotificationManager);
}
