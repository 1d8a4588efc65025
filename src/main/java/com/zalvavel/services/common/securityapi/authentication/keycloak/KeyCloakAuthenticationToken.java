package com.zalvavel.services.common.securityapi.authentication.keycloak;

/**
 * The cloud a client signs in to and the offline token it signs in with.
 */
public class KeyCloakAuthenticationToken {

    /**
     * Both fields are final, so the URL and token cannot change after construction.
     */
    private final String cloudUrl;
    private final String offlineToken;

    public KeyCloakAuthenticationToken(String cloudUrl, String offlineToken) {
        this.cloudUrl = cloudUrl;
        this.offlineToken = offlineToken;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getOfflineToken() {
        return offlineToken;
    }
}
