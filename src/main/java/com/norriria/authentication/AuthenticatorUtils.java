/*
 * Turns each authentication setting into a getter that asks the lookup service by a fixed key and
 * passes a built-in fallback. Nothing is cached, so each call sees the current value. The offline
 * access token is the one setting without a fallback, and its getter fails instead of returning
 * nothing.
 */
package com.norriria.authentication;

import com.norriria.common.error.PerfectoConfigurationException;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

/**
 * Authentication settings, read from the lookup service on every call so changes apply without a
 * restart. Without a LookupService bean only the defaults apply.
 */
@Component
public class AuthenticatorUtils {
    /**
     * The key constants are public so other code and configuration can refer to the same setting
     * names that the getters read.
     */
    public static final String KEYCLOAK_URL_PROPERTY = "authenticator.keycloakUrl";
    public static final String DEFAULT_KEYCLOAK_URL = "http://localhost:8080";
    public static final String OFFLINE_TOKEN_CLIENT_ID_PROPERTY = "authenticator.offlineTokenClientId";
    public static final String DEFAULT_OFFLINE_TOKEN_CLIENT_ID = "offline-token-generator";
    public static final String AUTHENTICATION_CLIENT_ID_PROPERTY = "authenticator.authenticationClientId";
    public static final String DEFAULT_AUTHENTICATION_CLIENT_ID = "reporting";
    public static final String OPERATOR_TENANT_PROPERTY = "authenticator.operatorTenant";
    public static final String DEFAULT_OPERATOR_TENANT = "operator";
    /**
     * A secret, so it has no default.
     */
    public static final String OPERATOR_OFFLINE_ACCESS_TOKEN_PROPERTY = "authenticator.operatorOfflineAccessToken";
    public static final String USER_CONTEXT_STACK_HEADER_PROPERTY = "authenticator.userContextStackHeader";
    public static final String DEFAULT_USER_CONTEXT_STACK_HEADER = "Perfecto-UserContextStack";
    public static final String INTEGRATION_USER_PROPERTY = "authenticator.integrationUser";
    public static final String DEFAULT_INTEGRATION_USER = "integration";

    /**
     * Never null after construction, so the getters call it without checks.
     */
    private final LookupService lookupService;

    @Autowired
    public AuthenticatorUtils(@Nullable LookupService lookupService) {
        // A null lookup service is replaced at construction, so no getter has to handle a missing
        // service.
        this.lookupService = lookupService != null ? lookupService : new BaseLookupService();
    }

    /**
     * Base URL of the sign-in server, without the "/auth" path.
     */
    public String getKeycloakUrl() {
        // The second argument is the fallback handed to the lookup service with the key. The same
        // key-plus-default pattern is repeated by every getter except the one for the offline
        // token.
        return lookupService.get(KEYCLOAK_URL_PROPERTY, DEFAULT_KEYCLOAK_URL);
    }

    public String getOfflineTokenClientId() {
        return lookupService.get(OFFLINE_TOKEN_CLIENT_ID_PROPERTY, DEFAULT_OFFLINE_TOKEN_CLIENT_ID);
    }

    public String getAuthenticationClientId() {
        return lookupService.get(AUTHENTICATION_CLIENT_ID_PROPERTY, DEFAULT_AUTHENTICATION_CLIENT_ID);
    }

    public String getOperatorTenant() {
        return lookupService.get(OPERATOR_TENANT_PROPERTY, DEFAULT_OPERATOR_TENANT);
    }

    /**
     * Throws PerfectoConfigurationException when the setting is missing, naming the setting.
     */
    public String getOperatorOfflineAccessToken() {
        // This form of get passes no default, so an unset setting reaches the check below.
        String token = lookupService.get(OPERATOR_OFFLINE_ACCESS_TOKEN_PROPERTY);
        // isEmpty treats both null and "" as missing, so a setting left blank also throws rather
        // than returning an empty token.
        if (StringUtils.isEmpty(token)) {
            throw new PerfectoConfigurationException("Setting '" + OPERATOR_OFFLINE_ACCESS_TOKEN_PROPERTY + "' is not set");
        }
        return token;
    }

    public String getUserContextStackHeader() {
        return lookupService.get(USER_CONTEXT_STACK_HEADER_PROPERTY, DEFAULT_USER_CONTEXT_STACK_HEADER);
    }

    /**
     * User id of the internal user that acts for integrations.
     */
    public String getIntegrationUser() {
        return lookupService.get(INTEGRATION_USER_PROPERTY, DEFAULT_INTEGRATION_USER);
    }
}
