package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;

/**
 * Creates ADB management clients that send the given token with every call and report the upload
 * progress to the given manager (which may be null).
 */
public interface IAdbTestManagementApiServiceFactory {

    /**
     * A null manager sends the upload without progress reports; the token must not be null, as
     * every call reads it.
     */
    IAdbTestManagementApiService createAdbTestManagementApiService(KeyCloakAuthenticationToken authenticationToken,
                                                                   IProgressNotificationManager progressNotificationManager);
}
