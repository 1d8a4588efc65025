/*
 * Collects the tenant, token, client and key values for a user context one setter at a time, then
 * build() passes all of them to the UserContextParams constructor. Each with* method stores its
 * argument and returns the same builder, so calls can be chained in any order. tenantId and
 * authenticationUrl come from the AuthenticationParamsBuilder parent. build() requires at least
 * one of the offline token and the access token.
 */
package com.norriria.authentication;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.representations.AccessToken;

public class UserContextParamsBuilder extends AuthenticationParamsBuilder<UserContextParamsBuilder> {

    private String offlineToken;
    private String accessToken;
    private AccessToken parsedAccessToken;
    private String authenticationClientId;
    private String offlineTokenClientId;
    private String publicKey;

    public UserContextParamsBuilder(String tenantId) {
        super(tenantId);
    }

    public UserContextParamsBuilder withOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
        return this;
    }

    public UserContextParamsBuilder withAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * Stored as given; build() does not check that it agrees with the raw access token string.
     */
    public UserContextParamsBuilder withParsedAccessToken(AccessToken parsedAccessToken) {
        this.parsedAccessToken = parsedAccessToken;
        return this;
    }

    public UserContextParamsBuilder withAuthenticationClientId(String authenticationClientId) {
        this.authenticationClientId = authenticationClientId;
        return this;
    }

    public UserContextParamsBuilder withOfflineTokenClientId(String offlineTokenClientId) {
        this.offlineTokenClientId = offlineTokenClientId;
        return this;
    }

    public UserContextParamsBuilder withPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public UserContextParams build() {
        // StringUtils.isEmpty treats null and "" alike, so a builder whose two tokens are both
        // null or "" throws here. One non-empty token of either kind is enough, and every other
        // field may stay null.
        if (StringUtils.isEmpty(offlineToken) && StringUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("offlineToken or accessToken should be provided");
        }
        return new UserContextParams(tenantId, authenticationUrl, offlineToken, accessToken, parsedAccessToken, authenticationClientId, offlineTokenClientId, publicKey);
    }
}
