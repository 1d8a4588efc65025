/*
 * Gathers the tenant id, offline token and optional client id, with the authentication URL
 * inherited from the generic builder base, into a GetAccessTokenParams.
 */
package com.norriria.authentication;

public class GetAccessTokenParamsBuilder extends AuthenticationParamsBuilder<GetAccessTokenParamsBuilder> {
    private String offlineToken;
    private String clientId;

    public GetAccessTokenParamsBuilder(String tenantId, String offlineToken, String clientId) {
        super(tenantId);
        this.offlineToken = offlineToken;
        this.clientId = clientId;
    }

    /**
     * Leaves clientId null unless withClientId is called later.
     */
    public GetAccessTokenParamsBuilder(String tenantId, String offlineToken) {
        super(tenantId);
        this.offlineToken = offlineToken;
    }

    public GetAccessTokenParamsBuilder withClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * The parameter order differs from this builder's constructor: clientId comes second here and
     * offlineToken last.
     */
    public GetAccessTokenParams build() {
        return new GetAccessTokenParams(tenantId, clientId, authenticationUrl, offlineToken);
    }
}
