/*
 * Holds the inputs for createUserContext, where each empty or null field is filled in by the
 * authenticator.
 */
package com.norriria.authentication;

import org.keycloak.representations.AccessToken;

public class UserContextParams extends AuthenticatorParams {

    private String offlineToken;
    /**
     * Empty or null makes createUserContext obtain a token with offlineToken.
     */
    private String accessToken;
    /**
     * When set, it is used as given and is not verified again.
     */
    private AccessToken parsedAccessToken;
    /**
     * Client whose resource-access roles are copied into the context; an empty value falls back to
     * the configured client id.
     */
    private String authenticationClientId;
    /**
     * Sent as client_id when a token has to be fetched; an empty value falls back to the
     * configured client id.
     */
    private String offlineTokenClientId;
    private String publicKey;

    /**
     * Package-private form that leaves publicKey null, so the realm key is looked up from the
     * cache or fetched.
     */
    UserContextParams(String tenantId, String authenticationUrl, String offlineToken, String accessToken,
                      AccessToken parsedAccessToken, String authenticationClientId, String offlineTokenClientId) {
        super(tenantId, authenticationUrl);
        this.offlineToken = offlineToken;
        this.accessToken = accessToken;
        this.parsedAccessToken = parsedAccessToken;
        this.authenticationClientId = authenticationClientId;
        this.offlineTokenClientId = offlineTokenClientId;
    }

    public UserContextParams(String tenantId, String authenticationUrl, String offlineToken, String accessToken, AccessToken parsedAccessToken, String authenticationClientId, String offlineTokenClientId, String publicKey) {
        super(tenantId, authenticationUrl);
        this.offlineToken = offlineToken;
        this.accessToken = accessToken;
        this.parsedAccessToken = parsedAccessToken;
        this.authenticationClientId = authenticationClientId;
        this.offlineTokenClientId = offlineTokenClientId;
        this.publicKey = publicKey;
    }

    public String getOfflineToken() {
        return offlineToken;
    }

    public AccessToken getParsedAccessToken() {
        return parsedAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthenticationClientId() {
        return authenticationClientId;
    }

    public String getOfflineTokenClientId() {
        return offlineTokenClientId;
    }

    public String getPublicKey(){
        return publicKey;
    }
}
